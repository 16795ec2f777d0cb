/*
 * Provides a header bar that inflates a layout with a left button, a title and a right button into
 * itself, and passes taps on the two buttons to one OnBarClickListener. Icons and title come from
 * XML attributes or from the setters, which hide a button for resource ID 0 and hide the title for
 * an empty string. Each setter posts its change through the hosting Activity's runOnUiThread, so
 * the context must be an Activity, and the setters can be called from any thread.
 */
package com.fenvenia.pitchlab.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenia.pitchlab.R;

public class ActionBarView extends LinearLayout implements View.OnClickListener {

    private ImageView mRightButton;
    private ImageView mLeftButton;
    private MyTextView txtActivityTitle;

    private View mView;
    private OnBarClickListener mListenerClick;
    private Context mContext;
    private String mTitle;

    private int mLeftIconResID;
    private int mRightIconResID;

    /**
     * Built in code, the icon IDs stay 0 and the title stays null, so init hides both buttons and
     * shows an empty title.
     */
    public ActionBarView(Context context) {
        super(context);
        init(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read the left icon, right icon and title from the XML attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.title_bar);
        // A missing icon gives 0, which hides that button, and a missing title gives null.
        mLeftIconResID = a.getResourceId(R.styleable.title_bar_bar_left_icon, 0);
        mRightIconResID = a.getResourceId(R.styleable.title_bar_bar_right_icon, 0);
        mTitle = a.getString(R.styleable.title_bar_bar_title);
        // The attributes are read before init because init applies the stored fields, and the
        // TypedArray is recycled only once they are read.
        init(context);
        a.recycle();
    }

    private void init(Context context) {
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_header,
                this);
        mLeftButton = (ImageView) mView.findViewById(R.id.left);
        mRightButton = (ImageView) mView.findViewById(R.id.right);
        txtActivityTitle = (MyTextView) mView.findViewById(R.id.title);
        // In the layout editor the listeners and setters are skipped, so the preview shows the
        // inflated layout without the attribute icons or title.
        if (!isInEditMode()) {
            mRightButton.setOnClickListener(this);
            mLeftButton.setOnClickListener(this);
            setLeftIcon(mLeftIconResID);
            setRightIcon(mRightIconResID);
            setActivityTitle(mTitle);
        }

    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored; the two buttons are told apart by their view
        // IDs.
        if (mListenerClick != null)
            switch (v.getId()) {
                case (R.id.left):
                    mListenerClick.onLeftButtonClicked(v);
                    break;
                case (R.id.right):
                    mListenerClick.onRightButtonClicked(v);
                    break;
            }
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.mListenerClick = listener;
    }

    public void setActivityTitle(final String title) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Only an empty string hides the title, and INVISIBLE keeps its space; null falls
                // to the else branch and shows empty text.
                if (title != null && title.length() == 0) {
                    txtActivityTitle.setVisibility(View.INVISIBLE);
                } else {
                    txtActivityTitle.setVisibility(View.VISIBLE);
                    txtActivityTitle.setText(title);
                }
            }
        });
    }

    public void setLeftIcon(final int resID) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (resID == 0) {
                    mLeftButton.setVisibility(View.INVISIBLE);
                } else {
                    mLeftButton.setVisibility(View.VISIBLE);
                    mLeftButton.setImageResource(resID);
                }
            }
        });
    }

    public void setRightIcon(final int resID) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // The background is cleared every time, so only the image resource is left on the
                // button.
                mRightButton.setBackgroundResource(0);
                if (resID == 0) {
                    mRightButton.setVisibility(View.INVISIBLE);
                } else {
                    mRightButton.setVisibility(View.VISIBLE);
                    mRightButton.setImageResource(resID);
                }
            }
        });
    }

    public void setRightButtonActivated(boolean isShowingCitiesFilter) {

    }

    /**
     * Reads the text view directly, so a title set from a background thread may not show here
     * until the posted change has run.
     */
    public String getActivityTitle() {
        return txtActivityTitle.getText().toString();
    }

    public interface OnBarClickListener {
        void onLeftButtonClicked(View v);

        void onRightButtonClicked(View v);
    }

}
