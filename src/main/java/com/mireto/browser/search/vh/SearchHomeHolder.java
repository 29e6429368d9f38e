/*
 * Wires the search bar views found under a root view and sorts typed text into one of three input
 * modes. The mode drives both the right button label and which SearchInputCallback method a submit
 * calls. initView must run before anything else, since it looks up every view and attaches the
 * listeners; until then the getters return null. The text watcher classifies each change,
 * refreshes the button, records the mode and key, and reports the change. The right button tap and
 * the keyboard Go action then read that mode to pick closing, opening a URL or searching.
 */
package com.mireto.browser.search.vh;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.search.callback.SearchInputCallback;
import com.mireto.utils.RegexUtils;
import com.mireto.utils.UrlUtils;

/**
 * View holder for the search page.
 */

public class SearchHomeHolder {

	private ImageView mSearchMiddleIcon;
	private ImageView mSearchRightIcon;
	private EditText mSearchInput;
	private TextView mSearchRightBtn;
	/**
	 * Looked up only so callers can reach it through its getter; nothing else in this class uses
	 * it.
	 */
	private RecyclerView mSearchRecycler;
	/**
	 * NONE means empty input, CHARS a search phrase, and WEBSITE text that RegexUtils accepts as a
	 * URL.
	 */
	public enum InputMode {
		NONE, 
		CHARS,
		WEBSITE,
	}
	/**
	 * Starts as NONE, so a submit before any typing closes the window.
	 */
	private InputMode mInputMode = InputMode.NONE;
	/**
	 * Last processed key: trimmed, UTF-8 converted and, for non-URLs, unescaped; the Go action
	 * submits this value.
	 */
	private String mInputKey;
	private View root;
	private SearchInputCallback mInputCallback;
	
	public SearchHomeHolder(View root, SearchInputCallback cb) {
		this.root = root;
		mInputCallback = cb;
	}
	
	/**
	 * Call once after construction; a second call would attach a second text watcher, so each
	 * change would be reported twice.
	 */
	public void initView(){
		mSearchRightBtn = root.findViewById(R.id.search_right_btn);
		mSearchMiddleIcon = root.findViewById(R.id.search_middle_icon);
		mSearchRightIcon = root.findViewById(R.id.search_right_icon);
		mSearchInput = root.findViewById(R.id.search_input);
		mSearchRecycler = root.findViewById(R.id.search_recycler);
		// Click buttons and set up listeners 
		mSearchRightBtn.setOnClickListener(mClickListener);
		mSearchRightIcon.setOnClickListener(mClickListener);
		// Enter the keyword to set the listener 
		mSearchInput.addTextChangedListener(mTextWatcher);
		// Edit boxes set up monitoring 
		mSearchInput.setOnEditorActionListener(mActionListener);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_right_btn: // Right button action depends on inputMode
				// The clicked view is the right button, whose tag the watcher set to the current
				// key, so this submits the same text as the Go action.
				if (mInputCallback != null) {
					if (mInputMode.equals(InputMode.NONE)) {
					    // Empty or cancel input close search 
						mInputCallback.onVanishWindow(v);
					} else if (mInputMode.equals(InputMode.WEBSITE)) {
                        // Access to user input keywords 
                        mInputCallback.onEntryWebsite(mSearchRightBtn,(String)v.getTag());
                    } else if (mInputMode.equals(InputMode.CHARS)) {
                        // Access to user input keywords 
					    mInputCallback.onGotoSearch(mSearchRightBtn,(String)v.getTag());
                    }
				}
				break;
			case R.id.search_right_icon:
				// Clearing the text fires the watcher, which switches to NONE, hides this icon and
				// reports an empty key.
				mSearchInput.setText("");
				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// Whitespace-only input trims to empty and takes the NONE branch; for example, three
			// spaces give mode NONE and the cancel text.
			mInputKey = charSequence.toString().trim();
			// Convert input to UTF-8
			mInputKey = UrlUtils.toUtf8String(mInputKey);
			if (mInputKey != null && !"".equals(mInputKey)) {
				// Determine whether or not URL 
				if (RegexUtils.isPureURL(mInputKey)) {
					refreshRight(InputMode.WEBSITE);
					mInputMode = InputMode.WEBSITE;
					if (mInputCallback != null) {
						mInputCallback.onInputChanged(mSearchRightBtn, mInputKey,false);
                        // The tag is updated only when a callback exists; without one the right
                        // button keeps its previous tag.
                        mSearchRightBtn.setTag(mInputKey);
					}
				} else {
					// If unescaping throws, the key stays as converted above.
					try {
                        // Decode input data 
                        mInputKey = UrlUtils.unescape(mInputKey);
                    } catch (Exception e) {
                    }
					refreshRight(InputMode.CHARS);
					mInputMode = InputMode.CHARS;
					if (mInputCallback != null) {
					    // Query suggestions for the input keyword
						mInputCallback.onInputChanged(mSearchRightBtn, mInputKey,false);
                        mSearchRightBtn.setTag(mInputKey);
					}
				}
			} else {// No input data
				refreshRight(InputMode.NONE);
				mInputMode = InputMode.NONE;
				if (mInputCallback != null) {
				    // Notify with an empty key
					mInputCallback.onInputChanged(mSearchRightBtn, "",true);
                    mSearchRightBtn.setTag("");
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			// Only the Go action is handled; other editor actions fall through untouched.
			if (i == EditorInfo.IME_ACTION_GO) {
				if (mInputCallback != null) {
					if (mInputMode.equals(InputMode.NONE)) {
				        // Empty or cancel input close search 
						mInputCallback.onVanishWindow(textView);
					} else if (mInputMode.equals(InputMode.WEBSITE)) {
				        // Access to user input keywords 
						mInputCallback.onEntryWebsite(mSearchRightBtn,mInputKey);
					} else if (mInputMode.equals(InputMode.CHARS)) {
				        // Access to user input keywords 
                        mInputCallback.onGotoSearch(mSearchRightBtn,mInputKey);
					}
				}
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		}
	};

	/**
	 * Refresh the right side of the button 
	 * @param inputMode
	 */
	private void refreshRight(InputMode inputMode){
		// NONE hides the clear icon and shows the cancel text; CHARS and WEBSITE both show the
		// clear icon and differ only in the button text.
		if (inputMode.equals(InputMode.NONE)) {
			mSearchRightIcon.setVisibility(View.GONE);
			mSearchRightBtn.setText(R.string.prize_cancel);
		} else if (inputMode.equals(InputMode.CHARS)) {
			mSearchRightIcon.setVisibility(View.VISIBLE);
			mSearchRightIcon.setImageResource(R.drawable.ic_input_clear);
			mSearchRightBtn.setText(R.string.prize_search);
		} else {
			mSearchRightIcon.setVisibility(View.VISIBLE);
			mSearchRightIcon.setImageResource(R.drawable.ic_input_clear);
			mSearchRightBtn.setText(R.string.prize_entry);
		}
	}

	public View getRoot() {
		return root;
	}


	/**
	 * Like every getter here, this returns null until initView has run.
	 */
	public TextView getSearchRightBtn() {
		return mSearchRightBtn;
	}


	public ImageView getSearchMiddleIcon() {
		return mSearchMiddleIcon;
	}


	public ImageView getSearchRightIcon() {
		return mSearchRightIcon;
	}

	public EditText getSearchInput() {
		return mSearchInput;
	}

	public RecyclerView getSearchRecycler() {
		return mSearchRecycler;
	}

}
