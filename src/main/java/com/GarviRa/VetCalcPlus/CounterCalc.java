/*
 * Runs a beat counter screen: the user taps a button on each heartbeat and the screen shows the
 * rate of the last beat and the average rate in beats per minute. The spinner picks one of three
 * modes: position 0 counts with no limit, position 1 ends after numbercount beats, and position 2
 * ends after numbercount seconds. Mode 2 is timed by a once-per-second Handler chain started on
 * the first tap. Changing the mode, a long press on the tap button and the reset button all go
 * through reset(), which stops that chain and clears the count. The counter button opens a dialog
 * that sets numbercount.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class CounterCalc extends MainActivities implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * start is the first tap's time, last is the previous tap's time, and remainingMs is the
	 * countdown left in timed mode.
	 */
	private long start, current, last, remainingMs;
	private double bpm, allBpm, avgBpm;
	/**
	 * count starts at -1, so the first tap brings it to 0, which only starts timing. Each later
	 * tap adds one beat interval.
	 */
	private int count = -1, total, numbercount = 15;
	private TextView tv_bpm, tv_info, tv_eachbeat, tv_moment, value_button, tv;
	private ImageButton tap_button;
	private ProgressBar progress;
	private Spinner mode;
	/**
	 * Cleared by every tap and set by reset(). The timer runnable checks it before doing any work.
	 */
	private boolean stop;
	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the timer runnables run on
	 * the UI thread and can touch the views.
	 */
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countercalc);
		setActionBar(R.string.beatcounter);
		tv_bpm = findViewById(R.id.textView_velocity);
		tv_info = findViewById(R.id.textView_info);
		tv_eachbeat = findViewById(R.id.textView_eachbeat);
		tv_eachbeat.setText(getString(R.string.start));
		tv_moment = findViewById(R.id.textView_moment);
		tap_button = findViewById(R.id.button_start);
		tap_button.setOnClickListener(this);
		tap_button.setOnLongClickListener(this);
		value_button = findViewById(R.id.button_counter);
		value_button.setOnClickListener(this);
		Button reset_button = findViewById(R.id.button_reset);
		reset_button.setOnClickListener(this);
		progress = findViewById(R.id.progressBar);
		mode = findViewById(R.id.spinner_count);
		mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// reset runs first, so a mode change drops any running count and timer. In mode 0,
				// the "continuous" label is set after reset has written numbercount onto the
				// button.
				reset(view);
				if (mode.getSelectedItemPosition() == 0) {
					progress.setVisibility(View.GONE);
					value_button.setText(getResources().getString(
							R.string.continuous));
					value_button.setVisibility(View.GONE);
				} else {
					progress.setProgress(count);
					progress.setVisibility(View.VISIBLE);
					value_button.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void countHR(View view) {
		tv_eachbeat.setText(getString(R.string.tapbeat));
		stop = false;
		tv_eachbeat.setText(getString(R.string.tapbeat));
		count = count + 1;
		current = System.currentTimeMillis();
		int totaltime = (int) (current - start);
		// On the first tap totaltime is not used: start is set just below, and the runnable
		// computes its own elapsed time.
		if (count == 0) {
			start = System.currentTimeMillis();
			last = start;
			progress.setMax(numbercount);
			if (mode.getSelectedItemPosition() == 2) {
				total = 0;
				// For example, numbercount 15 gives 15000 ms, counted down by 1000 on each tick.
				remainingMs = numbercount * 1000;
				handler.postDelayed(new Runnable() {
					public void run() {
						// reset sets stop and removes this once-per-second chain's next tick.
						if (stop == false) {
							// Elapsed whole seconds. With numbercount 15 and remainingMs 15000 on the
							// first tick, 15 - 15 + 1 = 1.
							total = numbercount - (int) (remainingMs / 1000) + 1;
							progress.setProgress(total);
							remainingMs = remainingMs - 1000;
							current = System.currentTimeMillis();
							int totaltime = (int) (current - start);
							updateInfo(totaltime);
							// When the countdown runs out, the average uses the full numbercount
							// seconds rather than the measured time. For example, 20 intervals in
							// 15 s gives 20 / 15 * 60 = 80 bpm.
							if (remainingMs <= 0) {
								current = System.currentTimeMillis();
								avgBpm = ((double) count / (double) numbercount) * 60;
								tv_bpm.setText(getString(R.string.valueandunit,
										round(avgBpm, 0), getString(R.string.bpm)));
								tv_info.setText(getString(R.string.count_info,
										count, round((double) totaltime / 1000, 0)));
								completed();
							} else {
								handler.postDelayed(this, 1000);
							}
						}
					}
				}, 1000);
			} else {
				progress.setProgress(count);
			}
		} else {
			current = System.currentTimeMillis();
			// Instant rate is 60000 divided by the gap in ms. For example, a 750 ms gap gives 80
			// bpm.
			bpm = (1 / (double) (current - last)) * 60 * 1000;
			tv_moment.setText(getString(R.string.count_moment, round(bpm, 0)));
			updateInfo(totaltime);
			// Later intervals are measured from this tap.
			last = current;
			if (mode.getSelectedItemPosition() == 1) {
				// The first tap only starts timing, so with numbercount 15 the run ends on the
				// 16th tap.
				if (count >= numbercount) {
					tap_button.setEnabled(false);
					completed();
				}
				progress.setProgress(count);
			} else if (mode.getSelectedItemPosition() == 2) {
				// A tap after time is up also ends the run, even before the next timer tick does.
				double totaltimeSeconds = (double) totaltime / 1000;
				if (totaltimeSeconds >= numbercount) {
					tap_button.setEnabled(false);
					tv_info.setText(getString(R.string.count_info, count,
							round(totaltimeSeconds, 0)));
					completed();
				}
			}
		}
	}

	/**
	 * Shows the count and elapsed seconds, then the average as intervals per elapsed ms times
	 * 60000. For example, 10 intervals in 7500 ms gives 80 bpm.
	 */
	private void updateInfo(int totaltime) {
		tv_info.setText(getString(R.string.count_info, count,
				round((double) totaltime / 1000, 0)));
		allBpm = allBpm + bpm;

		avgBpm = ((double) count / (double) totaltime) * 1000 * 60;
		tv_bpm.setText(getString(R.string.valueandunit, round(avgBpm, 0),
				getString(R.string.bpm)));
	}

	private void completed() {
		tap_button.setEnabled(false);
		tv_moment.setVisibility(View.GONE);
		tv_eachbeat.setText(getString(R.string.empty));
	}

	/**
	 * The view argument is unused, and callers pass null. stop is set before the callbacks are
	 * removed, so a tick that is already running does nothing.
	 */
	private void reset(View view) {
		stop = true;
		// A null token removes every pending runnable on this handler, which ends the timed-mode
		// chain.
		handler.removeCallbacksAndMessages(null);
		total = 0;
		// Back to -1, so the next tap starts a fresh run with a new start time.
		count = -1;
		allBpm = 0.0;
		bpm = 0.0;
		tv_moment.setText(null);
		tv_info.setText(null);
		tv_bpm.setText(getString(R.string.bpm_wait));
		tv_moment.setVisibility(View.VISIBLE);
		value_button.setText(round(numbercount, 0));
		progress.setProgress(0);
		tv_eachbeat.setText(getString(R.string.start));
		if (tap_button.isEnabled() == false)
			tap_button.setEnabled(true);
	}

	/**
	 * Resets first, so the limit only changes between runs. Before ICE_CREAM_SANDWICH a SeekBar
	 * with a text label is shown; otherwise a NumberPicker is shown.
	 */
	private void dialog(View view) {
		reset(null);
		// Kept so that Cancel can undo the SeekBar's live writes to numbercount.
		final int oldcount = numbercount;
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(getString(R.string.count_number));
		final SeekBar sb = new SeekBar(view.getContext());
		final NumberPicker np = new NumberPicker(view.getContext());
		if (versionNumber < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout oLL = new LinearLayout(this);
			oLL.setOrientation(LinearLayout.HORIZONTAL);
			oLL.setVerticalGravity(Gravity.CENTER_VERTICAL);
			oLL.setLayoutParams(lp);
			oLL.setPadding(10, 5, 10, 5);
			tv = new TextView(view.getContext());
			tv.setText(uniDoubleOut(numbercount));
			tv.setPadding(10, 0, 10, 0);
			tv.setWidth(50);
			// The SeekBar's 0..58 range plus an offset of 2 gives 2..60. For example, 15 sits at
			// progress 13.
			sb.setMax(58);
			sb.setProgress(numbercount - 2);
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Dragging writes numbercount at once, before OK is pressed; Cancel puts it back.
					tv.setText(uniDoubleOut(progress + 2));
					numbercount = progress + 2;
				}
			});
			sb.setLayoutParams(lp);
			oLL.addView(tv);
			oLL.addView(sb);
			builder.setView(oLL);
		} else {
			// The NumberPicker allows 2..99 and does not wrap from 99 back to 2.
			np.setMinValue(2);
			np.setMaxValue(99);
			np.setWrapSelectorWheel(false);
			np.setValue(numbercount);
			builder.setView(np);
		}
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					// Reads the widget again rather than trusting numbercount, and writes the
					// chosen value on the counter button.
					public void onClick(DialogInterface dialog, int which) {
						if (versionNumber < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							value_button.setText(round(
									sb.getProgress() + 2, 0));
							numbercount = sb.getProgress() + 2;
						} else {
							value_button.setText(round(np.getValue(), 0));
							numbercount = np.getValue();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						numbercount = oldcount;
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_counter:
			dialog(view);
			break;
		// home_root goes back, like the system back button.
		case R.id.home_root:
			this.onBackPressed();
			break;
		case R.id.button_start:
			countHR(view);
			break;
		case R.id.button_reset:
			reset(null);
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.button_start:
			reset(null);
			break;
		}
		return true;
	}
}
