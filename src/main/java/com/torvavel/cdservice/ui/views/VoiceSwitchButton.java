/*
 * A push-to-talk button with three looks set by setState: 0 idle, 1 pressed, and 2 showing a text
 * label on an orange rounded rectangle. Pressing in state 0 or 1 moves to state 1 and calls
 * onStart, and releasing always moves to state 2 and calls onStop. Pressing in state 2 calls
 * onHangUp and keeps the state, so only an outside setState(0) or setState(1) ends that phase.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.torvavel.cdservice.R;

public class VoiceSwitchButton extends Button {
    private boolean hangUpState;
    private OnStateChangeListener stateListener;

    public VoiceSwitchButton(Context context) {
        this(context, null);
    }

    public VoiceSwitchButton(Context context, AttributeSet as){
        super(context, as);
        setTextSize(24);
        setTextColor(Color.WHITE);
        // Starts idle, so the first press counts as a start rather than a hang-up.
        setState(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(hangUpState) {
                    if(null != stateListener){
                        stateListener.onHangUp();
                    }
                    break;
                }
                setState(1);
                if (null != stateListener){
                    stateListener.onStart();

                }
                break;
            case MotionEvent.ACTION_UP:
                // A release after a hang-up press also lands here, so onStop follows onHangUp.
                setState(2);
                if(null != stateListener){
                    stateListener.onStop();
                }
                break;
            default:
                break;
        }
        // Each event is still passed to Button, so normal click handling keeps working.
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener){
        stateListener = onStateChangeListener;
    }

    /**
     * Any value other than 0, 1 or 2 changes nothing.
     */
    public void setState(int state){
        switch (state){
            case 0:// unselect
                setText("");
                setBackgroundResource(R.drawable.ic_voice_unselect);
                hangUpState = false;
                break;
            case 1:
                setText("");
                setBackgroundResource(R.drawable.ic_voice_nor_blue);
                hangUpState = false;
                break;
            case 2: // up
                setText("抬杆");
                setBackgroundDrawable(new RoundRectDrawable(Color.rgb(0xef, 0x82, 0x00), 180));
                hangUpState = true;
                break;
        }
    }

    public interface OnStateChangeListener{
        public void onStart();
        public void onStop();
        public void onHangUp();
    }

}
