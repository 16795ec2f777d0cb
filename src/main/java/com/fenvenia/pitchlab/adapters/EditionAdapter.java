/*
 * Binds a list of Event objects to list rows that each show a title and a thumbnail. A row is
 * inflated from adapter_edition only once, and its two views are cached in a ViewHolder stored as
 * the row's tag. Each bind sets the title and passes the event's home image reference to
 * Utils.displayRegularImage.
 */
package com.fenvenia.pitchlab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.utils.Utils;
import com.fenvenia.pitchlab.views.MyTextView;

import java.util.ArrayList;

public class EditionAdapter extends ArrayAdapter<Event> {

    private ArrayList<Event> objects;
    private LayoutInflater mInflater;

    public EditionAdapter(Context context, int textViewResourceId, ArrayList<Event> objects) {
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
        Event event = getItem(position);
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.adapter_edition, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mEventName = (MyTextView) rowView.findViewById(R.id.txt_title);
            viewHolder.mEventImage = (ImageView) rowView.findViewById(R.id.thumbnail);
            rowView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        viewHolder.mEventName.setText(event.getTitle());
        Utils.displayRegularImage(getContext(), event.getImageHome(), viewHolder.mEventImage);
        return rowView;
    }

    static class ViewHolder {
        public MyTextView mEventName;
        public ImageView mEventImage;
    }
}
