/*
 * A Dialog with a Builder that collects a title, a message, a content view and two button specs.
 * create() inflates dialog_my, fills or hides each part and sets the layout as the dialog's
 * content. When neither button has text, the whole button row is hidden as well. create() returns
 * the dialog without showing it.
 */
package com.liu.mframe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liu.mframe.R;

/**
 * The app's dialog: a title, a message or a content view, and up to two buttons. A part that is
 * not set is hidden. A button only calls its listener; the listener dismisses the dialog, or
 * keeps it open on bad input.
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * A field left null hides its view in create(). If a setter is called twice, only the last
	 * value is kept.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public MyDialog create() {
			final MyDialog dialog = new MyDialog(context, R.style.MyDialog);
			// Inflated with no parent; the dialog takes it over at setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
			show((TextView) layout.findViewById(R.id.text_mydialog_title), title);
			show((TextView) layout.findViewById(R.id.text_mydialog_message), message);
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.framelayout_mydialog_content);
			// The content view is added below the message slot, so a message and a content view
			// can both show.
			if (contentView != null) {
				content.addView(contentView);
			} else {
				content.setVisibility(View.GONE);
			}
			button(dialog, (Button) layout.findViewById(R.id.btn_mydialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			button(dialog, (Button) layout.findViewById(R.id.btn_mydialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			// For example, a dialog with only setContentView(progressView) has no title, message
			// or buttons. Its button row is hidden and its background is set to black at alpha
			// 0x99, about 60% opaque.
			if (positiveText == null && negativeText == null) {
				layout.findViewById(R.id.layout_mydialog_buttons).setVisibility(View.GONE);
				if (title == null && message == null) {
					// Content alone, such as the progress view, shows bare.
					layout.setBackgroundColor(0x99000000);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Only null hides the view; an empty string still shows an empty TextView.
		 */
		private static void show(TextView view, String text) {
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		/**
		 * A button with no text is hidden and gets no click handler. A button with text but a null
		 * listener shows but does nothing when clicked. which is BUTTON_POSITIVE or
		 * BUTTON_NEGATIVE and is passed on to the listener.
		 */
		private static void button(final MyDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
