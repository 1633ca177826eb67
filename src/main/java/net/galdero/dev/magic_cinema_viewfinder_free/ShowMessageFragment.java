/*
 * Shows warning messages in a dialog. Messages sent before the dialog has resumed are queued in a
 * static list. onResume marks the dialog ready, replays the queue into the container inflated by
 * onCreateView and clears it. Later messages are added directly. A single static instance is
 * created by init, returned by getFragment and dropped by clear.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ShowMessageFragment extends DialogFragment {

	private static ShowMessageFragment theFrag;
	/**
	 * Static references from the latest onCreateView; postMessage adds each message view to this
	 * container.
	 */
	static ViewGroup mContainer;
	static LayoutInflater mInflater;
	Button okButton;

	public static void init() {
		theFrag = new ShowMessageFragment();
	}

	static final private String TAG = "SHOW_MESSAGE_FRAGMENT";

	static ArrayList<String> messageList = new ArrayList<>();
	static boolean ready = false;
	/**
	 * Becomes false once a message is queued before the dialog is ready, and nothing shown sets it
	 * back.
	 */
	static boolean emptyFrag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle("Critical warning");
		View v = inflater.inflate(R.layout.show_message_dialog, container, false);
		mContainer = (ViewGroup) v.findViewById(R.id.container);
		mInflater = inflater;
		
		okButton = (Button) v.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
					getDialog().dismiss();
			}
		});		
	
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ready = true;
		if (!isListEmpty()) {
			for (String s : messageList) {
				postMessage(s);
			}
		}
		// Cleared after the replay, so each queued message is shown once.
		messageList.clear();
	}

	private static boolean isListEmpty() {
		return messageList.size() == 0;
	}

	public static boolean isFragmentEmpty() {
		return emptyFrag;
	}

	public static ShowMessageFragment getFragment() {
		return theFrag;
	}

	private static void postMessage(String message) {
			View v = mInflater.inflate(R.layout.message_layout,
				mContainer, false);
				TextView tv = (TextView)v.findViewById(R.id.mess);
				tv.setText(message);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mContainer.addView(v);
	}

	public static void sendMessage(String message) {
		if (ready) {
			postMessage(message);
		} else {
			messageList.add(message);
			emptyFrag = false;
		}
	}

	public static void clear() {
		theFrag = null;
	}
}
