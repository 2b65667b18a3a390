/*
 * Shows a list of subject offers as cards and turns a Buy Now tap into a payment launch. Each card
 * shows the 3-month price and days, and its description collapses to two lines. Buy Now saves the
 * tapped item in addCartGet_set_selected and opens a sheet with five plan options. The selected
 * option writes Selected_price and Selected_days, and submit reads those fields and the saved item
 * to fill the PaymentActivity extras. These adapter fields hold the shared state, which assumes
 * only one plan sheet is in use at a time.
 */
package com.nornetec.allSubject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;

import java.util.List;
import java.util.Objects;

public class AllSubjectAdapter extends RecyclerView.Adapter<AllSubjectAdapter.MyViewHolder> {

    private final Context context;
    /**
     * The adapter holds the caller's list itself, so changes to it appear only after a
     * RecyclerView notify call.
     */
    private final List<SubjectGet_SetList.SubjectData.Data> subjectGet_setList;
    /**
     * Holds the currently open plan sheet. It is set to null when that sheet is dismissed.
     */
    BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    /**
     * The plan picked in the open sheet. Selected_price is reset to "" each time a sheet opens and
     * is the value that submit checks.
     */
    String Selected_price = "", Selected_days = "";
    /**
     * The item whose Buy Now was tapped last. The submit handler reads its id, title and subject
     * uuid.
     */
    SubjectGet_SetList.SubjectData.Data addCartGet_set_selected;

    public AllSubjectAdapter(Context context, List<SubjectGet_SetList.SubjectData.Data> subjectGet_setList) {
        this.context = context;
        this.subjectGet_setList = subjectGet_setList;
    }
    @androidx.annotation.NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item,parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull MyViewHolder holder, int position) {
        final SubjectGet_SetList.SubjectData.Data subject = subjectGet_setList.get(position);
        Glide.with(context).load(subject.getFull_image_path()).into(holder.img_Subject);
        holder.tv_MainSubject.setText(subject.getSubjectdata().getTitle());
        // Each card shows the 3-month plan as its headline price. If that plan's days value is
        // "90", for example, the label reads "(Accessible 90 days)".
        holder.tv_Price.setText(subject.getPrice_month_3());
        holder.tv_AccessibleDays.setText("(Accessible "+subject.getPrice_month_3_days()+" days)");
        holder.tv_Description.setText(subject.getDescription());
        holder.ll_BuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is saved before the sheet opens, because the submit handler can only
                // reach it through this field.
                addCartGet_set_selected = subject;
                showFilterBottomSheetDialog(subject.getPrice_month_3(),
                        subject.getPrice_month_6(),
                        subject.getPrice_month_12(),
                        subject.getPrice_month_24(),
                        subject.getPrice_month_36(),
                        subject.getPrice_month_3_days(),
                        subject.getPrice_month_6_days(),
                        subject.getPrice_month_12_days(),
                        subject.getPrice_month_24_days(),
                        subject.getPrice_month_36_days());
            }
        });
    }

    private void showFilterBottomSheetDialog
            (String price1,String price2,String price3, String price4, String price5,
             String day1,String day2, String day3, String day4, String day5) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        @SuppressLint("InflateParams") final View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.price_bottom_menu,
                (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        // This styled dialog is the one that gets the content view, the listeners and show()
        // below.
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.DialogStyle);
        // The font is loaded from the app's assets on every sheet open. The file must exist there,
        // or createFromAsset throws.
        Typeface fontFamily = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        // Clearing the price forces a fresh choice for each sheet. Selected_days is not cleared,
        // but submit only reads it after a price has been set together with it.
        Selected_price = "";
        LinearLayout btnSubmit = sheetView.findViewById(R.id.ll_Submit);
        RadioButton rb1 = sheetView.findViewById(R.id.rb1);
        rb1.setTypeface(fontFamily);
        RadioButton rb2 = sheetView.findViewById(R.id.rb2);
        rb2.setTypeface(fontFamily);
        RadioButton rb3 = sheetView.findViewById(R.id.rb3);
        rb3.setTypeface(fontFamily);
        RadioButton rb4 = sheetView.findViewById(R.id.rb4);
        rb4.setTypeface(fontFamily);
        RadioButton rb5 = sheetView.findViewById(R.id.rb5);
        rb5.setTypeface(fontFamily);

        // The options follow the caller's order of 3, 6, 12, 24 and 36 months. For example, price1
        // "499" and day1 "90" give "Rs.499 (Accessible 90 days)", and a null price shows as
        // "Rs.null".
        rb1.setText("Rs."+price1+" (Accessible "+day1+" days)");
        rb2.setText("Rs."+price2+" (Accessible "+day2+" days)");
        rb3.setText("Rs."+price3+" (Accessible "+day3+" days)");
        rb4.setText("Rs."+price4+" (Accessible "+day4+" days)");
        rb5.setText("Rs."+price5+" (Accessible "+day5+" days)");

        final RadioGroup radioGroup = sheetView.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId){
                    case R.id.rb1:
                        Selected_price = price1;
                        Selected_days = day1;
                        break;

                    case R.id.rb2:
                        Selected_price = price2;
                        Selected_days = day2;
                        break;

                    case R.id.rb3:
                        Selected_price = price3;
                        Selected_days = day3;
                        break;

                    case R.id.rb4:
                        Selected_price = price4;
                        Selected_days = day4;
                        break;

                    case R.id.rb5:
                        Selected_price = price5;
                        Selected_days = day5;
                        break;
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty means no plan was picked since this sheet opened, or the picked plan's
                // price was itself empty or missing (null). The sheet stays open in that case.
                if (Selected_price == null || Selected_price.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Finalize The Best Plan of Your Choice", Toast.LENGTH_SHORT).show();
                } else {
                    Intent secondIntent = new Intent(context, PaymentActivity.class);
                    // For example, with an id of 7 and a title of "Maths", this builds "Id :-
                    // 7\nName :- Maths".
                    final String item_desc = "Id :- "+addCartGet_set_selected.getId() + "\nName :- " + addCartGet_set_selected.getTitle();
                    secondIntent.putExtra("Id", addCartGet_set_selected.getId());
                    secondIntent.putExtra("Name", addCartGet_set_selected.getTitle());
                    secondIntent.putExtra("sub_id", addCartGet_set_selected.getSubjectdata().getUuid());
                    // Days and Amount are passed as the same strings the server data supplied for
                    // the chosen plan.
                    secondIntent.putExtra("Days", Selected_days);
                    secondIntent.putExtra("Desc", item_desc);
                    secondIntent.putExtra("Amount", Selected_price);
                    context.startActivity(secondIntent);
                    // Dismissing after the launch triggers the dismiss listener below, which
                    // clears mBottomSheetDialog.
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        final ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        // This must come after setContentView, because only then does sheetView have the bottom
        // sheet frame as its parent.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        // Outside taps do not close the sheet. The close icon and a successful submit both dismiss
        // it.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field drops the dismissed sheet. The next Buy Now builds a new one.
                mBottomSheetDialog = null;


            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per list entry. An empty list shows no cards.
        return subjectGet_setList.size();
    }

    /**
     * Caches the card's views. The description is set up once per holder: two visible lines,
     * "more" and "less" toggles in dark gray, and the Roboto font.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final RoundedImageView img_Subject;
        private final TextView tv_Price;
        private final TextView tv_MainSubject;
        private final TextView tv_validDate;
        private final TextView tv_AccessibleDays;
        ShowMoreTextView tv_Description;
        LinearLayout ll_ValidTill;
        LinearLayout ll_BuyNow;

        public MyViewHolder(android.view.View view) {
            super(view);
            img_Subject = view.findViewById(R.id.img_Subject);
            tv_MainSubject = view.findViewById(R.id.tv_MainSubject);
            tv_Price = view.findViewById(R.id.tv_Price);
            tv_AccessibleDays = view.findViewById(R.id.tv_AccessibleDays);
            tv_Description = view.findViewById(R.id.tv_Description);
            Typeface fontFamily = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            tv_Description.setShowingLine(2);
            tv_Description.setTypeface(fontFamily);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);
            ll_BuyNow = view.findViewById(R.id.ll_BuyNow);
            ll_ValidTill = view.findViewById(R.id.ll_ValidTill);
            // The valid-till row is hidden when the holder is created, and onBindViewHolder never
            // shows it again.
            ll_ValidTill.setVisibility(View.GONE);
            tv_validDate = view.findViewById(R.id.tv_validDate);
        }
    }
}
