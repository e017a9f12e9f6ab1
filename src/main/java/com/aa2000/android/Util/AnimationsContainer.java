package com.aa2000.android.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.aa2000.android.R;

import java.lang.ref.SoftReference;

/**
 * Lazily created singleton holding the frame tables. Each create*Anim call returns a new,
 * independent animation bound to one ImageView.
 */
public class AnimationsContainer {
    /**
     * Read only when an animation is created, so changing it affects later animations only. The
     * delay is 1000 / FPS in integer math: 15 gives 66 ms, and 0 would throw ArithmeticException.
     */
    public int FPS = 15;  // animation FPS
    /**
     * The last frame is listed three times, so it stays on screen for three ticks (about 200 ms at
     * 15 FPS) before the sequence ends.
     */
    private int[] trackAnimFrames = {
            R.drawable.tilde02_00002, R.drawable.tilde02_00003,
            R.drawable.tilde02_00004, R.drawable.tilde02_00005, R.drawable.tilde02_00006,
            R.drawable.tilde02_00007, R.drawable.tilde02_00008, R.drawable.tilde02_00009,
            R.drawable.tilde02_00010, R.drawable.tilde02_00011, R.drawable.tilde02_00012,
            R.drawable.tilde02_00013, R.drawable.tilde02_00014, R.drawable.tilde02_00015,
            R.drawable.tilde02_00016, R.drawable.tilde02_00017, R.drawable.tilde02_00018,
            R.drawable.tilde02_00019, R.drawable.tilde02_00020, R.drawable.tilde02_00021,
            R.drawable.tilde02_00022, R.drawable.tilde02_00023, R.drawable.tilde02_00024,
            R.drawable.tilde02_00025, R.drawable.tilde02_00026, R.drawable.tilde02_00027,
            R.drawable.tilde02_00028, R.drawable.tilde02_00029, R.drawable.tilde02_00030,
            R.drawable.tilde02_00031,R.drawable.tilde02_00031,R.drawable.tilde02_00031
    };
    private int[] unTrackAnimFrames = {
            R.drawable.unfollow02_00002, R.drawable.unfollow02_00003,
            R.drawable.unfollow02_00004, R.drawable.unfollow02_00005, R.drawable.unfollow02_00006,
            R.drawable.unfollow02_00007, R.drawable.unfollow02_00008, R.drawable.unfollow02_00009,
            R.drawable.unfollow02_00010, R.drawable.unfollow02_00011, R.drawable.unfollow02_00012,
            R.drawable.unfollow02_00013, R.drawable.unfollow02_00014, R.drawable.unfollow02_00015,
            R.drawable.unfollow02_00016, R.drawable.unfollow02_00017, R.drawable.unfollow02_00018,
            R.drawable.unfollow02_00019, R.drawable.unfollow02_00020, R.drawable.unfollow02_00021,
            R.drawable.unfollow02_00022,R.drawable.unfollow02_00022,R.drawable.unfollow02_00022
    };

    /**
     * shake_01 is listed twice, so the first shake frame is held for two ticks.
     */
    private int[] shakeAnimFrames = {
            R.drawable.shake_01,R.drawable.shake_01,R.drawable.shake_02,
            R.drawable.shake_03,R.drawable.shake_04,R.drawable.shake_05,
            R.drawable.shake_06,R.drawable.shake_07,R.drawable.shake_08,
            R.drawable.shake_09,R.drawable.shake_10,R.drawable.shake_11,
            R.drawable.shake_12,R.drawable.shake_13,R.drawable.shake_14,
            R.drawable.shake_15,R.drawable.shake_16,R.drawable.shake_17,
            R.drawable.shake_18,R.drawable.shake_19,R.drawable.shake_20,
            R.drawable.shake_21,R.drawable.shake_22

    };

    private static AnimationsContainer mInstance;

    private AnimationsContainer() {
       }

    public static AnimationsContainer getInstance(){
        if (mInstance == null)
            mInstance = new AnimationsContainer();
        return mInstance;
    }

    /** Creates an instance of a frame by frame animation, to be launched on a given image view
	 * @param imgView the target image view
	 * @return a FramesSequenceAnimation animation
	 */
	public FramesSequenceAnimation createTrackDialogAnim(ImageView imgView) {

		return new FramesSequenceAnimation(imgView, trackAnimFrames, FPS);
	}
    public FramesSequenceAnimation createShakeDialogAnim(ImageView imgView) {

        return new FramesSequenceAnimation(imgView, shakeAnimFrames, FPS);
    }
    public FramesSequenceAnimation createUntrackDialogAnim(ImageView imgView) {

        return new FramesSequenceAnimation(imgView, unTrackAnimFrames, FPS);
    }

    /**
     * Plays its frames once and does not loop. Frames advance only while the view is shown.
     */
    public class FramesSequenceAnimation {
        private OnAnimationStoppedListener mOnAnimationStoppedListener;
        public OnAnimationStoppedListener getmOnAnimationStoppedListener() {
            return mOnAnimationStoppedListener;
        }
        public void setmOnAnimationStoppedListener(OnAnimationStoppedListener mOnAnimationStoppedListener) {
            this.mOnAnimationStoppedListener = mOnAnimationStoppedListener;
        }
        private int[] mFrames; // animation frames
        private int mIndex; // current frame
        private boolean mShouldRun; // true if the animation should continue running. Used to stop the animation
        private boolean mIsRunning; // true if the animation currently running. prevents starting the animation twice
        private SoftReference<ImageView> mSoftReferenceImageView; // Used to prevent holding ImageView when it should be dead.
        private Handler mHandler;
        private int mDelayMillis;
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;

        /**
         * new Handler() binds to the calling thread's Looper, so this must be built on a thread
         * that has one, normally the main thread. frames must be non-empty.
         */
        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            mHandler = new Handler();
            mFrames = frames;
            // Starts at -1 so the first getNext() returns frames[0].
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis =  1000 / fps;

            // Frame 0 is shown at once, and on API 19+ its size and config also set the size of
            // the reusable decode buffer below.
            imageView.setImageResource(mFrames[0]);

            // Use BitmapFactory to decode the next frame resource into this Bitmap
            // This Bitmap is to be given an integer width and height,
            // in pixels, that will always be equal to or greater than the Bitmap's integer width and height
            // When this same Bitmap is reused for another frame that is subsequently loaded by the BitmapFactory,
            // the BitmapFactory checks to see if it can reuse the Bitmap
            // by confirming that the new Bitmap's dimensions are equal to, or smaller than, the dimensions of the Bitmap from the previous frame

            // reuse BitmapFactory's bitmap
            if (Build.VERSION.SDK_INT >= 19) {
                // On API 19+ the first frame must decode to a BitmapDrawable, otherwise this cast
                // throws.
                mBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // A blank bitmap with frame 0's size and config, used only as the decode target.
                // The view's own bitmap is not used for this.
                mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());

                mBitmapOptions = new BitmapFactory.Options();
                mBitmapOptions.inBitmap = mBitmap;
                mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 1;
            }
        }

        /**
         * Returns -1 once every frame has been used. mIndex keeps growing, so every later call
         * also returns -1.
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                return -1;
            return mFrames[mIndex];
        }

        /**
         * A second start() while running only re-arms mShouldRun. It does not rewind to frame 0,
         * so after the end it shows nothing new.
         */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning)
                return;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    // Ends the loop when stop() was called or the soft-referenced view has been
                    // reclaimed. This path also notifies the listener.
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        if(mOnAnimationStoppedListener!=null) {
                            mOnAnimationStoppedListener.onAnimationStopped();
                        }
                        return;
                    }

                    mIsRunning = true;
                    // The next tick is scheduled before this frame is drawn, so ticks keep coming
                    // while the view is hidden. Reaching the end, stop() or losing the view ends
                    // them.
                    mHandler.postDelayed(this, mDelayMillis);

                    // While the view is hidden, the index does not advance, so the animation
                    // pauses instead of skipping frames.
                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (imageRes != -1) {
                            // mBitmap is set only on API 19+ and stays set until the first failed
                            // decode.
                            if (mBitmap != null) { // so Build.VERSION.SDK_INT >= 19
                                Bitmap bitmap = null;
                                try {
                                    // Decodes into the shared mBitmap through inBitmap, so the
                                    // view's bitmap is overwritten in place on each tick.
                                    bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    // The resource is set before recycling so the view no longer
                                    // shows mBitmap when it is freed. From here on, every frame
                                    // takes the setImageResource path.
                                    imageView.setImageResource(imageRes);
                                    mBitmap.recycle();
                                    mBitmap = null;
                                }
                            } else {
                                imageView.setImageResource(imageRes);
                            }
                        }
                        else {
                            mHandler.removeCallbacks(this);
                            mIsRunning = false;
                            if(mOnAnimationStoppedListener!=null){
                                mOnAnimationStoppedListener.onAnimationStopped();
                            }
                        }
                    }
                }
            };

            mHandler.post(runnable);
        }

        public synchronized void stop() {
            // Takes effect at the next tick, if one is pending, which ends the loop and calls the listener.
            mShouldRun = false;
        }
    }

    public interface OnAnimationStoppedListener{
        void onAnimationStopped();
    }

}
