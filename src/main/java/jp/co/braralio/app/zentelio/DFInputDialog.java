/*
 * Bottom-anchored dialog with no title, holding one text field that brings up the soft keyboard as
 * soon as it has focus. Editor actions go first to an optional listener, and the dialog dismisses
 * itself on Done or Next. The field is built in the constructor, so callers can add a text
 * watcher, cap the length or preset the text afterwards.
 */
package jp.co.braralio.app.zentelio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;

public class DFInputDialog extends Dialog  {
	private Context _context = null;
	private EditText _editText = null;
	/**
	 * Optional; when null, editor actions are not forwarded.
	 */
	private OnEditorActionListener _listener;
	
	public DFInputDialog(Context context,OnEditorActionListener listener) {
		super(context);
		_context = context;
		_listener = listener;
		getWindow().setGravity(Gravity.BOTTOM);
		// requestFeature must run before setContentView, so the title is removed before the layout
		// is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(createLayout());
		// Applied after the content view so the dialog spans the full width but is only as tall as
		// the field plus padding.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Without dimming, the screen behind stays fully visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Forcing the soft input visible once the field has focus opens the keyboard without a
		// tap.
		_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

	}

	public void setTextWatcher(TextWatcher textWatcher){
		_editText.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Replaces any existing filters with a single length filter; with 12, typing stops at 12
	 * characters.
	 */
	public void setMaxLength(int maxLength){
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(maxLength);
		_editText.setFilters(filter);		
	}
	
	/**
	 * Places the cursor after the last character; text must not be null because its length is
	 * read.
	 */
	public void setText(String text){
		_editText.setText(text);		
		_editText.setSelection(text.length());
	}
	
    private View createLayout() {
        RelativeLayout container = new RelativeLayout(_context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(0xffffffff);

        // Also requests the keyboard when the window gains focus, which covers a field that
        // already had focus before the dialog appeared.
        _editText = new EditText(_context) {
            public final void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(this, 0);
                    }
            }
        };
        RelativeLayout.LayoutParams edittextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        edittextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The IME options come from an id looked up at run time.
        _editText.setImeOptions(Presto.getNS("EA5E6963FCD948944170185D5BE48F15"));
        _editText.setLayoutParams(edittextLayoutParams);
        _editText.setTextColor(0xcc000000);
        _editText.setInputType(InputType.TYPE_CLASS_TEXT);
        container.addView(_editText);
        
        _editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The listener's return value is ignored, and returning false lets the field also
				// apply its default handling of the action.
				if(_listener != null)_listener.onEditorAction(v, actionId, event);
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						 actionId==EditorInfo.IME_ACTION_NEXT) {
					// Any other action leaves the dialog open.
					DFInputDialog.this.dismiss();
				}
				return false;
			}
		});
        // 16 raw pixels on every side, not density-scaled.
        container.setPadding(16, 16, 16, 16);
        return container;
    }
    
    public static interface OnEditorActionListener
    {
       
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
}
