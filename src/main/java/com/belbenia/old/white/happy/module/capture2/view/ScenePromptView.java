/*
 * Shows a localized prompt for a numeric face, hand or scene type and hides it on a timer driven
 * by a Handler. setPromptTextType sets the text, shows the view with a 400 ms fade-in and queues
 * message 111 three seconds later. Message 111 plays a one-second fade-out and queues message 112,
 * which hides the view. Both dismiss and each new prompt first remove both pending messages, so
 * only the latest call controls when the view hides.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class ScenePromptView extends FrameLayout {

    /**
     * Looked up in onFinishInflate, so setPromptTextType must not run before inflation has
     * finished.
     */
    private TextView promptText;

    /**
     * The Handler constructor that takes only a callback binds to the Looper of the thread that
     * creates the view, so messages are handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The fade-out only changes how the view is drawn, so it stays VISIBLE until
                // message 112 arrives one second later, when the animation ends.
                case 111:
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(1000);
                    startAnimation(animation);
                    handler.sendEmptyMessageDelayed(112, 1000);
                    break;
                case 112:
                    // The check avoids a needless visibility change when the view is already gone.
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    public ScenePromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the view is visible, hides it at once without a fade. Pending fade steps are removed
     * first, so an earlier 111 or 112 cannot act afterwards. The hide is posted as message 112, so
     * it runs on the Handler's next pass rather than right away.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.sendEmptyMessage(112);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        promptText = findViewById(R.id.tv_scene_prompt);
    }

    /**
     * Type 0 and any value outside 1 to 39 leave the text, visibility and timers unchanged. A
     * mapped type restarts the whole show cycle, even if a prompt is already on screen.
     */
    public void setPromptTextType(int type) {
        int resIdString = -1;
        switch (type) {
            case 0: // None
                return;
            // Face detail info - Standard
            case 1: //  prompt_face_appear
                resIdString = R.string.prompt_face_appear;
                break;
            case 2: //  prompt_face_raise_eyebrow
                resIdString = R.string.prompt_face_raise_eyebrow;
                break;
            case 3: //  prompt_face_mouth_corner_left
                resIdString = R.string.prompt_face_mouth_corner_left;
                break;
            case 4: //  prompt_face_mouth_corner_right
                resIdString = R.string.prompt_face_mouth_corner_right;
                break;
            case 5: //  prompt_face_angry
                resIdString = R.string.prompt_face_angry;
                break;
            case 6: //  prompt_face_mouth_shape_o
                resIdString = R.string.prompt_face_mouth_shape_o;
                break;
            case 7: //  prompt_face_mouth_shape_a
                resIdString = R.string.prompt_face_mouth_shape_a;
                break;
            case 8: //  prompt_face_mouth_beak
                resIdString = R.string.prompt_face_mouth_beak;
                break;
            case 9: //  prompt_face_mouth_pouting
                resIdString = R.string.prompt_face_mouth_pouting;
                break;
            case 10: //  prompt_face_mouth_puff_out_cheek
                resIdString = R.string.prompt_face_mouth_puff_out_cheek;
                break;
            case 11: //  prompt_face_eye_close_left
                resIdString = R.string.prompt_face_eye_close_left;
                break;
            case 12: //  prompt_face_eye_close_right
                resIdString = R.string.prompt_face_eye_close_right;
                break;
            case 13: //  prompt_face_turn_head_left
                resIdString = R.string.prompt_face_turn_head_left;
                break;
            case 14: //  prompt_face_turn_head_right
                resIdString = R.string.prompt_face_turn_head_right;
                break;
            case 15: //  prompt_face_smile
                resIdString = R.string.prompt_face_smile;
                break;
            case 16: //  prompt_face_yawn
                resIdString = R.string.prompt_face_yawn;
                break;
            // Face detail info - Standard Hand
            case 17: //  prompt_hand_like
                resIdString = R.string.prompt_hand_like;
                break;
            case 18: //  prompt_hand_praise_666
                resIdString = R.string.prompt_hand_praise_666;
                break;
            case 19: //  prompt_hand_fist
                resIdString = R.string.prompt_hand_fist;
                break;
            case 20: //  prompt_hand_single_love
                resIdString = R.string.prompt_hand_single_love;
                break;
            case 21: //  prompt_hand_push
                resIdString = R.string.prompt_hand_push;
                break;
            case 22: //  prompt_hand_hand
                resIdString = R.string.prompt_hand_hand;
                break;
            case 23: //  prompt_hand_capture
                resIdString = R.string.prompt_hand_capture;
                break;
            case 24: //  prompt_hand_happy_new_year
                resIdString = R.string.prompt_hand_happy_new_year;
                break;
            case 25: //  prompt_hand_rock
                resIdString = R.string.prompt_hand_rock;
                break;
            case 26: //  prompt_hand_crossed
                resIdString = R.string.prompt_hand_crossed;
                break;
            case 27: //  prompt_hand_num_1
                resIdString = R.string.prompt_hand_num_1;
                break;
            case 28: //  prompt_hand_yeah
                resIdString = R.string.prompt_hand_yeah;
                break;
            case 29: //  prompt_hand_ok
                resIdString = R.string.prompt_hand_ok;
                break;
            case 30: //  prompt_hand_two_hand_love
                resIdString = R.string.prompt_hand_two_hand_love;
                break;
            case 31: //  prompt_hand_together
                resIdString = R.string.prompt_hand_together;
                break;
            // Scene type interactive animation - Scene Prompts
            case 32: // interaction_click_screen
                resIdString = R.string.interaction_click_screen;
                break;
            case 33: // interaction_nod_head
                resIdString = R.string.interaction_nod_head;
                break;
            case 34: // interaction_with_friends
                resIdString = R.string.interaction_with_friends;
                break;
            case 35: // interaction_stretch_hand
                resIdString = R.string.interaction_stretch_hand;
                break;
            case 36: // interaction_open_mouth
                resIdString = R.string.interaction_open_mouth;
                break;
            case 37: // interaction_smile
                resIdString = R.string.interaction_smile;
                break;
            case 38: // interaction_blink_eyes
                resIdString = R.string.interaction_blink_eyes;
                break;
            case 39: // interaction_let_rap
                resIdString = R.string.interaction_let_rap;
                break;
        }

        // -1 means the switch found no string for the type.
        if (resIdString == -1)
            return;

        promptText.setText(resIdString);

        // Removing queued messages keeps an earlier prompt's fade-out from hiding this prompt too
        // soon.
        handler.removeMessages(111);
        handler.removeMessages(112);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        AlphaAnimation animation  = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        startAnimation(animation);
        // The prompt stays fully shown for three seconds after the fade-in starts, then fades out
        // over one more second.
        handler.sendEmptyMessageDelayed(111, 3000);
    }

}
