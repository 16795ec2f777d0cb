/*
 * Binds Startup objects to list rows that show a name, a logo and a description. Each row is
 * inflated from adapter_startup once, and its three views are cached in a ViewHolder kept as the
 * row's tag, so recycled rows skip the view lookups. On every bind the name is set, the
 * description is rebuilt as styled text and the logo reference goes to Utils.displayRegularImage.
 */
package com.fenvenia.pitchlab.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.beans.Startup;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.MyTextView;

import java.util.ArrayList;

public class StartupAdapter extends ArrayAdapter<Startup> {

    private ArrayList<Startup> objects;
    private LayoutInflater mInflater;

    public StartupAdapter(Context context, int textViewResourceId, ArrayList<Startup> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of handing the count to the superclass.
        if (objects == null)
            return 0;
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Startup startup = getItem(position);
        View rowView = convertView;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // it already carries as its tag.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.adapter_startup, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mStartupName = (MyTextView) rowView.findViewById(R.id.txt_title);
            viewHolder.mStartupLogo = (ImageView) rowView.findViewById(R.id.thumbnail);
            viewHolder.mStartupDescription = (MyTextView) rowView.findViewById(R.id.txt_description);
            rowView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        viewHolder.mStartupName.setText(startup.getName());
        // Spans are built only when a description exists. Otherwise the description view is
        // emptied, so a recycled row keeps no earlier text.
        if (startup.getDescription() != null) {
            Spannable mWordToSpan = new SpannableString(
                    startup.getDescription());
            // Pink colour and bold cover the first name-length characters of the description, or
            // all of a shorter one, so the description should start with the name. For example,
            // the name "Acme" styles description characters 0 to 3.
            int mStyledLength = Math.min(startup.getName().length(), mWordToSpan.length());
            // The end comes from Math.min, so both spans stay inside the text even when the name
            // is longer than the description, because setSpan rejects an end past the text's
            // length.
            mWordToSpan
                    .setSpan(
                            new ForegroundColorSpan(getContext().getResources()
                                    .getColor(R.color.pink)), 0,
                            mStyledLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWordToSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0, mStyledLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mStartupDescription.setText(mWordToSpan);
        } else {
            viewHolder.mStartupDescription.setText("");
        }
        // The logo is bound on every call, so a recycled row is handed the current startup's logo
        // instead of keeping the previous one.
        Utils.displayRegularImage(getContext(), startup.getLogo(), viewHolder.mStartupLogo);

        return rowView;
    }

    /**
     * Holds the three child views of one inflated row, so each bind avoids calling findViewById
     * again.
     */
    static class ViewHolder {
        public MyTextView mStartupName;
        public ImageView mStartupLogo;
        public MyTextView mStartupDescription;
    }
}
