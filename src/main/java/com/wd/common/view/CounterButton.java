/*
 * Counts down once per second on a button, disabling it while counting and enabling it again at
 * the end. startTimerTask builds a Timer whose task posts tick messages to a main-looper Handler.
 * timerWorking then decrements curentTime, reports it to the OnTickListener and calls
 * stopTimerTask at zero. stopTimerTask resets the count, enables the button, notifies the listener
 * and tears down the timer and handler. The flags isClickble and isFinished make a second start
 * ignored while a run is active and a repeated stop a no-op.
 */
package com.wd.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用方式：<br/>
 * <li>实例化Button类
 * <li> 调用{@link #startTimerTask()}方法开始计数
 * <li> 调用{@link #stopTimerTask()}方法停止计数
 * 注：<br/>
 * <li>可通过{@link #setTotalTime(int)}设定计时总数,默认为60
 * <li>计时器延迟0毫秒开始，间隔1秒
 */
public class CounterButton extends Button {


    // 计时消息
    private final int MSG_TICK = 1000;
    // 事件处理句柄
    private Handler mHandler = null;
    // 计时器
    private Timer mTimer = null;
    // 计时器运行的实体
    private TimerTask mTimerTask = null;
    // 默认计时总数
    private final int DEFAULT_TIME = 60;
    // 计时器周期时间
    private final long PERIOD_TIME = 1000;
    // 计时总数
    private int totalTime = DEFAULT_TIME;
    // 当前计时数
    private int curentTime = totalTime;
    // 监听器
    private OnTickListener onTickListener = null;

    // 标识控件是否可以点击
    private boolean isClickble = true;
    // 标识控件是否已经执行完毕
    private boolean isFinished = true;
    
    public CounterButton(Context context) {
        super(context);
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 开始计时，用法：先调用{@link #setTotalTime(int)}方法，<br/>
     * 再调用{@link #setOnTickListener(OnTickListener)}方法<br/>
     * 之后才能调本方法
     */
    public void startTimerTask() {
        // A start while a countdown is running is ignored, so a double tap cannot create a second
        // Timer.
        if (!isClickble || !isFinished)
            return;
        
        initTimer();
        isClickble = false;
        isFinished = false;
        // 把控件设置为不可点击
        setEnabled(false);
        
        if (onTickListener == null)
            return;
        
        // The listener gets the full count here, before any tick has decremented it.
        onTickListener.onTimerStart(curentTime);
        
    }
    
    private void initTimer() {
        mTimer = new Timer();
        // Ticks are handled on the main looper because the TimerTask runs on the Timer's own
        // thread, and onTicking touches the UI.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_TICK:
                    // A tick posted after a stop comes from a handler that is no longer current.
                    if (this == mHandler)
                        timerWorking();
                    break;
                }
                super.handleMessage(msg);
            };
        };

        // The task holds this handler directly, because destroyTimer sets mHandler to null while
        // the task may still be running.
        final Handler handler = mHandler;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TICK); // 发送消息
            }
        };
        // With no initial delay, the first tick fires at once. With totalTime 3, onTimerStart(3)
        // is followed right away by onTicking(2), then onTicking(1) and onTicking(0) one second
        // apart, and the run stops at 0.
        mTimer.schedule(mTimerTask, 0, PERIOD_TIME); // 这里是延迟0毫秒，间隔1秒
    }
    
    private void timerWorking() {
        curentTime--;
        if (onTickListener != null && curentTime >= 0) {
            onTickListener.onTicking(curentTime);
        }
        // Reaching zero ends the run from inside the tick handler, so no extra tick reports a
        // negative count.
        if (curentTime <= 0) {
            stopTimerTask();
        }
    }

    /**
     * 停止计时
     */
    public void stopTimerTask() {
        if (isFinished)
            return;
        // The count is reset so that the next start begins again from the full total.
        curentTime = totalTime;// 重置
        setEnabled(true);
        isClickble = true;
        if (onTickListener != null)
            onTickListener.onTimerFinish();
        isFinished = true;
        destroyTimer();
    }
    
    private void destroyTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mHandler != null) {
            // Drops ticks already queued; one posted later is ignored by handleMessage.
            mHandler.removeMessages(MSG_TICK);
            mHandler = null;
        }
    }
    /**
     * @param totalTime 待设置的 totalTime
     */
    
    public void setTotalTime(int totalTime) {
        // Zero or negative totals are rejected, since the countdown would stop on its first tick.
        if (totalTime<=0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
        // 未在计时中时同步当前计时数
        if (isFinished)
            curentTime = totalTime;
    }

    public void setOnTickListener(CounterButton.OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public interface OnTickListener {
        /**
         * 计时被开始时调用
         * 
         * @param time 当前时间
         */
        public void onTimerStart(int time);

        /**
         * 正在计时中 <b>注：</b>本方法在主线程中调用，所以不要做耗时操作!<br/>
         * 
         * @param time 当前时间
         */
        public void onTicking(int time);

        /**
         * 计时结束时调用
         */
        public void onTimerFinish();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach cancels the Timer thread after the view leaves the window; if no run
        // is active, stopTimerTask returns at once.
        stopTimerTask();
    } 
    
}
