/*
 * Input helper bar that is inflated in every constructor. Tapping one of five text labels sends
 * that label's current text, and tapping one of two arrow buttons sends a cursor step of -1 or 1.
 * Each event goes to both the BrowserUiListener and the SiteInputCallback when they are set, so
 * either one or both receivers can be attached.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.homepage.HomeTopSiteAddActivity;

import unnamed.BrowserUiListener;

public class AssistInputBar extends FrameLayout {
    private BrowserUiListener uiController;
    private TextView historyText;
    private TextView bookmarkText;
    private TextView topSiteText1;
    private TextView topSiteText2;
    private TextView topSiteText3;
    private HomeTopSiteAddActivity.SiteInputCallback addTopSiteCallback;
    public AssistInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssistInputBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Children are already inflated by initViews in the constructor, so nothing is added here;
     * inflating again would duplicate them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initViews(){
        // Inflates into this FrameLayout and attaches the shared listeners. Each id looked up here
        // must exist in the layout, or the next setOnClickListener call throws
        // NullPointerException.
        LayoutInflater.from(getContext()).inflate(R.layout.assist_input_layout,this);
        historyText = (TextView)findViewById(R.id.text_view_history);
        historyText.setOnClickListener(textClickListener);
        bookmarkText =(TextView) findViewById(R.id.text_view_bookmark);
        bookmarkText.setOnClickListener(textClickListener);
        topSiteText1 = (TextView)  findViewById(R.id.text_view_1);
        topSiteText1.setOnClickListener(textClickListener);
        topSiteText2 = (TextView) findViewById(R.id.text_view_2);
        topSiteText2.setOnClickListener(textClickListener);
        topSiteText3 = (TextView) findViewById(R.id.text_view_3);
        topSiteText3.setOnClickListener(textClickListener);

        ImageButton cursorMoveLeft = (ImageButton) findViewById(R.id.address_move_left_button);
        cursorMoveLeft.setOnClickListener(stepClickListener);
        ImageButton cursorMoveRight =(ImageButton) findViewById(R.id.address_move_right_button);
        cursorMoveRight.setOnClickListener(stepClickListener);
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initViews attaches them.
     */
    View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unrecognised view id leaves url empty, and the empty string is still passed to
            // both receivers.
            String url = "";
            switch(v.getId()){
                case R.id.text_view_history:
                    // The value sent is the label's displayed text at click time, so changing a
                    // label's text changes what gets inserted.
                    url = historyText.getText().toString();
                    break;
                case R.id.text_view_bookmark:
                    url = bookmarkText.getText().toString();
                    break;
                case R.id.text_view_1:
                    url = topSiteText1.getText().toString();
                    break;
                case R.id.text_view_2:
                    url = topSiteText2.getText().toString();
                    break;
                case R.id.text_view_3:
                    url = topSiteText3.getText().toString();
                    break;
                default:
                    break;
            }
            if(uiController !=null){
                uiController.inputText(url);
            }
            if(addTopSiteCallback !=null){
                addTopSiteCallback.insertSuggestion(url);
            }
        }
    };

    View.OnClickListener stepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click from any other view sends a step of 0.
            int step = 0;
            switch (v.getId()){
                case R.id.address_move_left_button:
                    step = -1;
                    break;
                case R.id.address_move_right_button:
                    step =1;
                    break;
            }
            if(uiController!= null){
                uiController.moveCursor(step);
            }
            if(addTopSiteCallback!=null){
                addTopSiteCallback.moveCursor(step);
            }
        }
    };

    public void setUiController(BrowserUiListener uiController){
        this.uiController = uiController;
    }

    public void setAddTopSiteCallback(HomeTopSiteAddActivity.SiteInputCallback addTopSiteCallback) {
        this.addTopSiteCallback = addTopSiteCallback;
    }
}
