/*
 * Records a voice remark of up to 30 seconds to an MP3 file in a dialog anchored at the bottom of
 * the screen. The VoiceSwitchButton drives it. onStart starts the recorder, switches to the
 * recording state and begins a one-second tick in MyHandler that advances recordedMillis and the
 * progress bar. onStop stops the recorder and shows the result, and onHangUp reports the file path
 * and duration to the callback. Reset deletes the file, creates a new file and recorder, cancels
 * the tick and returns to the idle state. The listeners and the handler share the recording flag
 * and recordedMillis.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;
import com.torvavel.cdservice.ui.views.VoiceSwitchButton;

import java.io.File;
import java.io.IOException;

public class VoiceRemarksDialog {
    private Context context;

    private Dialog dialog;
    private TextView tvState, tvStateHint;
    private ImageView ivRecording;
    private ProgressBar pbVoice;
    private VoiceSwitchButton voiceSwitch;
    private TextView tvSwitchState;
    private LinearLayout llReset;

    private OpenDoorCallbark callback;

    /**
     * Created in initView, so its ticks run on the looper of the thread that constructs the
     * dialog.
     */
    private MyHandler handler;

    /**
     * Set only by updateState; MyHandler reads it to decide whether to keep ticking.
     */
    private boolean recording = false;
    /**
     * Counted in whole seconds by MyHandler rather than read from the recorder, and held at no
     * more than 30000.
     */
    private int recordedMillis = 0;

    private File audioFile;
    private MP3Recorder recorder;
    private View rootView;

    /**
     * Set when the switch hangs up and cleared by a reset.
     */
    private String filePath;

    public VoiceRemarksDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        handler = new MyHandler();

        dialog = new Dialog(context, R.style.my_dialog);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        dialogWindow.setAttributes(lp);

        rootView = View.inflate(context, R.layout.dialog_voice_remarks, null);
        rootView.findViewById(R.id.ll_container).setBackgroundDrawable(new RoundRectDrawable(Color.WHITE, 15));

        tvState = (TextView)rootView.findViewById(R.id.tv_state);
        tvStateHint = (TextView)rootView.findViewById(R.id.tv_state_2);
        ivRecording = (ImageView)rootView.findViewById(R.id.im_recording_in_progress);
        pbVoice = (ProgressBar)rootView.findViewById(R.id.pb_voice);
        voiceSwitch = (VoiceSwitchButton)rootView.findViewById(R.id.im_voice_switch);

        tvSwitchState = (TextView)rootView.findViewById(R.id.tv_voice_switch_state);
        llReset = (LinearLayout)rootView.findViewById(R.id.ll_reset);

        // The bar is measured in milliseconds, so its maximum matches the 30000 cap in MyHandler.
        pbVoice.setMax(30 * 1000);

        dialog.setContentView(rootView);

        initListeners();

        // Each dialog writes to its own file in the app's internal files directory, named after
        // the current time in milliseconds.
        audioFile = new File(context.getFilesDir().getAbsolutePath(),
                System.currentTimeMillis() + ".mp3");
        recorder = new MP3Recorder(audioFile);
    }

    private void initListeners() {
        rootView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceRemarksDialog.this.dismiss();
            }
        });

        voiceSwitch.setOnStateChangeListener(new VoiceSwitchButton.OnStateChangeListener() {
            @Override
            public void onStart() {
                try {
                    // If start throws, the state change and the tick are both skipped.
                    recorder.start();
                    updateState(1);
                    // The first tick runs right away and counts 1000 at once, then one tick
                    // follows each second. That puts 30000 at the tick 29 seconds in, and the next
                    // tick stops the recording at about 30 seconds.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Puts the switch back to idle and shows a failure toast.
                    voiceSwitch.setState(0);
                    Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onHangUp() {
                VoiceRemarksDialog.this.filePath = VoiceRemarksDialog.this.audioFile.getAbsolutePath();
                if(callback != null)
                    callback.onSaved(recordedMillis, VoiceRemarksDialog.this.filePath);
            }

            @Override
            public void onStop() {
                // The recorder stops here, and updateState clears recording; the next queued tick
                // sees that and ends the loop.
                recorder.stop();

                updateState(2);
            }
        });

        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old recording is deleted so a reset leaves no stale file behind.
                if (audioFile != null) {
                    audioFile.delete();
                    audioFile = new File(context.getFilesDir().getAbsolutePath(),
                            System.currentTimeMillis() + ".mp3");
                    // the recorder must write into the new file
                    recorder = new MP3Recorder(audioFile);
                }
                // Pending ticks are removed before the reset so none can move the dialog back into
                // the finished state.
                handler.removeMessages(0);
                updateState(0);
            }
        });
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @param state 0 重置, 1 录音中, 2 录音结束
     */
    private void updateState(int state) {
        // State 1 shows the recording indicator. State 2 shows the elapsed seconds and the reset
        // button. State 0 clears the counter, path, progress bar and switch, and notifies onReset.
        // Other values do nothing.
        switch (state) {
            case 1:
                recording = true;
                tvStateHint.setVisibility(View.GONE);
                ivRecording.setVisibility(View.VISIBLE);
                tvState.setText("松开结束");

                tvSwitchState.setText("说话中");
                break;
            case 2:
                recording = false;
                llReset.setVisibility(View.VISIBLE);
                // Integer division of a multiple of 1000, so 7000 shows as 7.
                tvStateHint.setText(this.recordedMillis / 1000 + "秒");
                tvStateHint.setTextColor(Color.rgb(239, 130, 0));
                tvStateHint.setVisibility(View.VISIBLE);
                ivRecording.setVisibility(View.GONE);
                tvState.setText("录音结束");

                tvSwitchState.setText(" ");
                break;
            case 0:
                recording = false;
                this.recordedMillis = 0;
                this.filePath = null;
                pbVoice.setProgress(0);
                voiceSwitch.setState(0);
                llReset.setVisibility(View.GONE);
                tvState.setText("抬杆录音备注");
                tvStateHint.setVisibility(View.VISIBLE);
                tvStateHint.setText("最多可录30秒");
                tvStateHint.setTextColor(Color.rgb(172, 172, 172));
                ivRecording.setVisibility(View.GONE);

                tvSwitchState.setText("按住说话");

                // onReset fires only from state 0, which the reset button triggers.
                if(callback != null)
                    callback.onReset();

                break;
        }
    }

    public void setCallback(OpenDoorCallbark callback) {
        this.callback = callback;
    }

    /**
     * onSaved receives the duration in milliseconds and the absolute path of the recorded file;
     * onReset follows a reset.
     */
    public interface OpenDoorCallbark {
        void onSaved(int recordedMillis, String filepath);
        void onReset();
    }

    /**
     * An inner class so it can read and update the dialog's recording fields directly.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // A tick that arrives after recording stopped shows the finished state, sets the
            // switch to 2 and does not reschedule.
            if(!recording){
                VoiceRemarksDialog.this.updateState(2);
                VoiceRemarksDialog.this.voiceSwitch.setState(2);
                return;
            }

            VoiceRemarksDialog.this.recordedMillis += 1000;

            // When the count passes the cap, for example reaching 31000, recording stops and the
            // count is set back to 30000.
            if (VoiceRemarksDialog.this.recordedMillis > 30000) {
                recorder.stop();
                VoiceRemarksDialog.this.recordedMillis = 30 * 1000;

                updateState(2);
                VoiceRemarksDialog.this.voiceSwitch.setState(2);
                return;
            }

            if (VoiceRemarksDialog.this.recordedMillis > 30000)
                return;

            VoiceRemarksDialog.this.pbVoice.setProgress(VoiceRemarksDialog.this.recordedMillis);
            // Schedules the next tick one second later; the loop continues only while recording
            // stays true.
            this.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
