/*
 * Lets the user pick one of five text sizes on a FontSelectBar, with a sample TextView showing the
 * choice. onCreate reads the application's current text zoom, places the thumb and sizes the
 * sample to match. The slider listener maps each tick back to a zoom percentage, stores it under
 * "fontsize" in DataKeeper and posts it as a sticky setting_font_size event.
 */
package com.mireto.browser.setting.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.setting.fontbar.FontSelectBar;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.utils.DataKeeper;

import org.greenrobot.eventbus.EventBus;

public class SettingFontActivity extends CaptionActivity {
	private static final String TAG = "SettingFontActivity";
	@BindView(R.id.textView)
	TextView mTextView;
	@BindView(R.id.font_bar)
	FontSelectBar mFontBar;

	private String[] textStrings;

	DataKeeper mDataKeeper;
	/**
	 * Its 16 is replaced by the text zoom in onCreate before any use.
	 */
	int fontSize = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置字体大小
		getConfig().setContentLayout(R.layout.activity_setting_font)
				.setTitleText("字体设置").setLeftIcon(R.drawable.icon_back).setLeftClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				SettingFontActivity.this.finish();
			}
		}).build();
		ButterKnife.bind(this);

		mDataKeeper = new DataKeeper(this);
		// Unset reads as 100, as new web views read it. A stored value outside the five web sizes
		// leaves textSize at 0 and the thumb where it was.
		fontSize = ((AppBase) getApplication()).getTextZoom();
		// Five ticks, indices 0 to 4; the switch below and the listener both rely on exactly this
		// count.
		mFontBar.setTickCount(5).setTickHeight(14).setBarColor(getResources().getColor(R.color.color_656565))
				.setTextColor(getResources().getColor(R.color.color_656565)).setTextPadding(40).
				setThumbRadius(25).setThumbColorNormal(Color.LTGRAY).setThumbColorPressed(Color.LTGRAY).withAnimation(false).
				apply();
		int textSize = 0;
		// Maps zoom to tick and sample size in sp: 50 goes to tick 0 and 8, 75 to 1 and 12, 100 to
		// 2 and 16, 125 to 3 and 20, 140 to 4 and 24.
		switch (fontSize) {
			case 50:
				mFontBar.setThumbIndex(0);
				textSize = 8;
				break;
			case 75:
				mFontBar.setThumbIndex(1);
				textSize = 12;
				break;
			case 100:
				mFontBar.setThumbIndex(2);
				textSize = 16;
				break;
			case 125:
				mFontBar.setThumbIndex(3);
				textSize = 20;
				break;
			case 140:
				mFontBar.setThumbIndex(4);
				textSize = 24;
				break;

		}
		mTextView.setTextSize(textSize);
		mFontBar.setOnSliderBarChangeListener(new FontSelectBar.OnSliderBarChangeListener() {
			@Override
			public void onIndexChanged(FontSelectBar rangeBar, int index) {
				Log.d(TAG, "onIndexChanged: index :"+index);
				// Tick to sample size: index 3 gives (3 + 2) * 4 = 20, which the switch below
				// turns into a zoom of 125; index 0 gives 8 and zoom 50.
				int textSize = (index+2)*4;
				mTextView.setTextSize(textSize);
				// Stays 0 for any index outside 0 to 4.
				int webFontSize = 0 ;
				switch (textSize) {
					case 8:
						webFontSize = 50;
						break;
					case 12:
						webFontSize = 75;
						break;
					case 16:
						webFontSize = 100;
						break;
					case 20:
						webFontSize = 125;
						break;
					case 24:
						webFontSize = 140;
						break;

				}
				mDataKeeper.setInt("fontsize", webFontSize);
				// Sticky, so a subscriber that registers after this change still receives the
				// latest zoom.
				EventBus.getDefault().postSticky(new EventBusHamal("setting_font_size", webFontSize));
			}
		});
	}
}
