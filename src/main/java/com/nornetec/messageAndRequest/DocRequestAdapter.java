/*
 * Turns each document-access request into a row that shows the other user, the requested note and
 * the actions allowed by the request's state. onBindViewHolder compares the sender's uuid with the
 * current user id to pick the other party, which is the receiver when the current user sent the
 * request and the sender otherwise. It then uses is_accept and the two request flags to choose
 * which buttons show. Accept and cancel/reject taps go to requestListener, attachment icon taps go
 * to ItemClick with a type constant from Utils, and the name or photo opens ViewProfile for the
 * other party.
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.listner.ItemClick;
import com.nornetec.listner.requestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class DocRequestAdapter extends RecyclerView.Adapter<DocRequestAdapter.ViewHolder> {
    Context context;
    /**
     * The list is kept by reference, not copied, so getItemCount and every bind read the caller's
     * current contents; the caller must notify the adapter after changing it.
     */
    List<DocRequestResponse.DocRequestData.DocRequestList> docDataList;
    /**
     * Receives the adapter position, true for accept or false for cancel/reject, and a third
     * argument that this adapter always passes as false.
     */
    requestListener listener;
    /**
     * Receives the adapter position and one of the Utils attachment type constants.
     */
    ItemClick onClick;

    public DocRequestAdapter(List<DocRequestResponse.DocRequestData.DocRequestList> docDataList, Context context, requestListener listener, ItemClick click) {
        this.docDataList = docDataList;
        this.context = context;
        this.listener = listener;
        onClick = click;
    }

    @NonNull
    @Override
    public DocRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.document_access_item, parent, false);
        return new DocRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocRequestAdapter.ViewHolder holder, int position) {
        // Both start empty, so a request matching none of the branches below shows the grey icon
        // and its profile click sends an empty uuid.
        String url = "";
        // Compared with the sender's uuid to decide which side of the request is the other user.
        String myId = Utils.getUserId(context);
        String oppositeUserUuid = "";
        DocRequestResponse.DocRequestData.DocRequestList data = docDataList.get(position);
        // Only an is_accept value of exactly 1 counts as accepted and hides both action buttons;
        // any other value falls through to the is_request and has_request checks.
        if (data.getIsAccept() == 1) {
            if (data.getSenderInfo().getUuid().equals(myId)) {
                // Concatenating with "" turns the double into text, so a rating of 4 shows as
                // "4.0".
                holder.tv_RatingAVG.setText("" + data.getReceiverInfo().getRating());
                holder.tv_total_ranking.setText("" + data.getReceiverInfo().getRanking());
                holder.professorName.setText(data.getReceiverInfo().getName());
                url = data.getReceiverInfo().getFullImagePath();
                // When there is no city name, the location text is not set in this branch.
                if (data.getReceiverInfo().getCityDetail() != null && data.getReceiverInfo().getCityDetail().getCityName() != null) {
                    holder.tv_professor_location.setText(data.getReceiverInfo().getCityDetail().getCityName());
                }
                holder.tv_request_date_time.setText(Utils.dateConverterddMMMyyyyhhmma(data.getCreatedTime()));
                oppositeUserUuid = data.getReceiverInfo().getUuid();
            } else {
                oppositeUserUuid = data.getSenderInfo().getUuid();
                holder.tv_RatingAVG.setText("" + data.getSenderInfo().getRating());
                holder.tv_total_ranking.setText("" + data.getSenderInfo().getRanking());
                holder.professorName.setText(data.getSenderInfo().getName());
                url = data.getSenderInfo().getFullImagePath();
                if (data.getSenderInfo().getCityDetail() != null && data.getSenderInfo().getCityDetail().getCityName() != null) {
                    holder.tv_professor_location.setText(data.getSenderInfo().getCityDetail().getCityName());
                }
                holder.tv_request_date_time.setText(Utils.dateConverterddMMMyyyyhhmma(data.getCreatedTime()));
            }
            holder.ll_accept.setVisibility(View.GONE);
            holder.ll_cancel_reject.setVisibility(View.GONE);
        } else {
            // A request with is_request set shows only the cancel/reject container, labelled
            // CANCEL, and hides accept.
            if (data.isRequested()) {
                if (data.getSenderInfo().getUuid().equals(myId)) {
                    holder.professorName.setText(data.getReceiverInfo().getName());
                    url = data.getReceiverInfo().getFullImagePath();
                    holder.tv_RatingAVG.setText("" + data.getReceiverInfo().getRating());
                    holder.tv_total_ranking.setText("" + data.getReceiverInfo().getRanking());
                    oppositeUserUuid = data.getReceiverInfo().getUuid();
                } else {
                    oppositeUserUuid = data.getSenderInfo().getUuid();
                    holder.professorName.setText(data.getSenderInfo().getName());
                    url = data.getSenderInfo().getFullImagePath();
                    holder.tv_RatingAVG.setText("" + data.getSenderInfo().getRating());
                    holder.tv_total_ranking.setText("" + data.getSenderInfo().getRanking());
                }
                // In this branch the city always comes from the receiver, whichever side is shown
                // as the other user.
                if (data.getReceiverInfo().getCityDetail() != null && data.getReceiverInfo().getCityDetail().getCityName() != null) {
                    holder.tv_professor_location.setText(data.getReceiverInfo().getCityDetail().getCityName());
                }
                holder.ll_cancel_reject.setVisibility(View.VISIBLE);
                // Locale.ROOT keeps the upper-casing the same on every device locale, giving
                // "CANCEL".
                holder.tv_reject_doc_request.setText("Cancel".toUpperCase(Locale.ROOT));
                holder.ll_accept.setVisibility(View.GONE);
                holder.tv_request_date_time.setText(Utils.dateConverterddMMMyyyyhhmma(data.getCreatedTime()));

            }
            // This is checked independently of is_request, so when both flags are true this block
            // runs second and its name, photo, city and button settings replace the earlier ones.
            if (data.isHasRequest()) {
                if (data.getSenderInfo().getUuid().equals(myId)) {
                    holder.professorName.setText(data.getReceiverInfo().getName());
                    url = data.getReceiverInfo().getFullImagePath();
                    holder.tv_RatingAVG.setText("" + data.getReceiverInfo().getRating());
                    holder.tv_total_ranking.setText("" + data.getReceiverInfo().getRanking());
                    oppositeUserUuid = data.getReceiverInfo().getUuid();
                } else {
                    oppositeUserUuid = data.getSenderInfo().getUuid();
                    holder.professorName.setText(data.getSenderInfo().getName());
                    url = data.getSenderInfo().getFullImagePath();
                    holder.tv_RatingAVG.setText("" + data.getSenderInfo().getRating());
                    holder.tv_total_ranking.setText("" + data.getSenderInfo().getRanking());
                }
                // In this branch the city comes from the sender. A missing city hides both the pin
                // icon and the location text.
                if (data.getSenderInfo().getCityDetail() != null && data.getSenderInfo().getCityDetail().getCityName() != null) {
                    holder.tv_professor_location.setText(data.getSenderInfo().getCityDetail().getCityName());
                } else {
                    holder.location_icon.setVisibility(View.GONE);
                    holder.tv_professor_location.setVisibility(View.GONE);
                }
                holder.ll_cancel_reject.setVisibility(View.VISIBLE);
                holder.ll_accept.setVisibility(View.VISIBLE);
                holder.tv_request_date_time.setText(Utils.dateConverterddMMMyyyyhhmma(data.getCreatedTime()));
            }

        }
        // A null or empty path skips Glide and shows the grey user icon.
        if (url != null && !url.equalsIgnoreCase("")) {
            Glide.with(context).load(url).into(holder.profilePicture);
        } else {
            Glide.with(context).clear(holder.profilePicture);
            holder.profilePicture.setImageResource(R.drawable.ic_user_grey);
        }
        // noteData and its subject must be non-null here; a null throws a NullPointerException
        // during bind.
        holder.tv_MainSubject.setText(data.getNoteData().getSubjectData().getSubjectName());
        holder.tv_postTitle.setText(data.getNoteData().getPostTitle());
        holder.tv_postDesc.setText(data.getNoteData().getPostDesc());
        // getAdapterPosition is read at click time rather than captured from position, so the
        // reported index follows the item after inserts or removals.
        holder.ll_cancel_reject.setOnClickListener(view -> {
            listener.onClick(holder.getAdapterPosition(), false, false);
        });
        holder.ll_accept.setOnClickListener(view -> {
            listener.onClick(holder.getAdapterPosition(), true, false);
        });
        // The Drive icon shows only for a non-null, non-empty drive_url.
        if (data.getNoteData().getDrive() == null || data.getNoteData().getDrive().equals("")) {
            holder.img_gDrive.setVisibility(View.GONE);
        } else {
            holder.img_gDrive.setVisibility(View.VISIBLE);
        }
        // Each attachment list must be non-null, since isEmpty is called on it directly. An empty
        // list hides its icon.
        if (data.getNoteData().getPdf_filesdata().isEmpty()) {
            holder.img_PDF.setVisibility(View.GONE);
        } else {
            holder.img_PDF.setVisibility(View.VISIBLE);
        }
        if (data.getNoteData().getImage_filesdata().isEmpty()) {
            holder.img_Image.setVisibility(View.GONE);
        } else {
            holder.img_Image.setVisibility(View.VISIBLE);
        }
        if (data.getNoteData().getLink_files().isEmpty()) {
            holder.img_youtube.setVisibility(View.GONE);
        } else {
            holder.img_youtube.setVisibility(View.VISIBLE);
        }
        if (data.getNoteData().getAudio_filesdata().isEmpty()) {
            holder.img_Audio.setVisibility(View.GONE);
        } else {
            holder.img_Audio.setVisibility(View.VISIBLE);
        }
        // The lambdas and anonymous classes below can only capture an effectively final local, so
        // the chosen uuid is copied here.
        String finalOppositeUserUuid = oppositeUserUuid;
        holder.img_gDrive.setOnClickListener(view -> {
            // The type constant tells the ItemClick handler which attachment kind was tapped for
            // this row.
            onClick.onClick(holder.getAdapterPosition(), Utils.driveType);
        });
        holder.img_PDF.setOnClickListener(view -> {
            onClick.onClick(holder.getAdapterPosition(), Utils.pdfType);
        });
        holder.img_Image.setOnClickListener(view -> {
            onClick.onClick(holder.getAdapterPosition(), Utils.imageType);
        });
        holder.img_youtube.setOnClickListener(view -> {
            onClick.onClick(holder.getAdapterPosition(), Utils.youtubeType);
        });
        holder.img_Audio.setOnClickListener(view -> {
            onClick.onClick(holder.getAdapterPosition(), Utils.audioType);
        });

        holder.profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and photo both open ViewProfile with the other party's uuid under the
                // "uuid" extra.
                Intent intent = new Intent(context, ViewProfile.class);
                intent.putExtra("uuid", finalOppositeUserUuid);
                context.startActivity(intent);
            }
        });
        holder.professorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewProfile.class);
                intent.putExtra("uuid", finalOppositeUserUuid);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return docDataList.size();
    }

    /**
     * Looks up every child view once per inflated row so that binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePicture;
        TextView professorName, tv_MainSubject, tv_professor_location, tv_total_ranking, tv_RatingAVG, tv_postTitle, tv_accept_request, tv_postDesc, tv_reject_doc_request, tv_request_date_time;
        LinearLayout ll_accept, ll_cancel_reject;

        ImageView img_Image, img_PDF, img_Audio, img_youtube, img_gDrive, location_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profilePicture = itemView.findViewById(R.id.img_user_professor);
            professorName = itemView.findViewById(R.id.tv_Name);
            tv_MainSubject = itemView.findViewById(R.id.tv_MainSubject);
            tv_professor_location = itemView.findViewById(R.id.tv_Location);
            tv_total_ranking = itemView.findViewById(R.id.tv_TotalReviews);
            tv_RatingAVG = itemView.findViewById(R.id.tv_RatingAVG);
            tv_postTitle = itemView.findViewById(R.id.tv_postTitle);
            // The accept container and its label are the layout's ll_Logout and tv_Logout views.
            ll_accept = itemView.findViewById(R.id.ll_Logout);
            ll_cancel_reject = itemView.findViewById(R.id.ll_Cancel);
            tv_accept_request = itemView.findViewById(R.id.tv_Logout);
            tv_postDesc = itemView.findViewById(R.id.tv_postDesc);
            tv_reject_doc_request = itemView.findViewById(R.id.tv_reject_doc_request);
            tv_request_date_time = itemView.findViewById(R.id.tv_request_date_time);
            img_Image = itemView.findViewById(R.id.img_Image);
            img_PDF = itemView.findViewById(R.id.img_PDF);
            img_Audio = itemView.findViewById(R.id.img_Audio);
            img_youtube = itemView.findViewById(R.id.img_youtube);
            img_gDrive = itemView.findViewById(R.id.img_gDrive);
            location_icon = itemView.findViewById(R.id.location_icon);
        }
    }
}
