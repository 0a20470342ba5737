/*
 * Lets the user pick one of three play durations and one of three rest durations, shown in minutes
 * from FmiCtrUtil.PLAY_SPLIT and REST_SPLIT, and saves the pair. The choice lives in the static
 * selectedIndices as {play, rest}, seeded with {2, 0}, and is loaded and saved through FmiCtrUtil
 * as a string such as "2_0". Changing either radio group updates the array and reveals the save
 * button, which hides again after saving. The screen also shows contact text, bundled first and
 * then replaced by a fetched copy that ReqNet posts to contactHandler.
 */
package com.pp.sdk.fmi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.u.R;

import java.net.URLDecoder;

public class FmiCtrActivity extends Activity {

	/**
	 * Index 0 is the play choice and index 1 the rest choice, each 0 to 2 to match the button
	 * arrays; being static, the pair survives between screens.
	 */
	private static int selectedIndices[] = new int[] { 2, 0 };
	private static int playButtonIds[] = new int[3];
	private static int restButtonIds[] = new int[3];

	private RadioButton playButtons[] = null;
	private RadioButton restButtons[] = null;
	private static Activity instance = null;

	private RadioGroup playGroup = null;
	private RadioGroup restGroup = null;
	/**
	 * Example: play index 1 and rest index 2 are saved as "1_2"; the button is then hidden and
	 * FmiCtrUtil.getLocalData is called after the write.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				String val = selectedIndices[0] + "_" + selectedIndices[1];
				FmiCtrUtil.SaveFamiData_time(val);
				saveButton.setVisibility(View.INVISIBLE);
				FmiCtrUtil.getLocalData();
			} catch (Exception e) {
				e.printStackTrace();
				PPLogUtil.e(e.getMessage());
			}
		}
	};

	private Button saveButton = null;

	private static String contactText = "";
	private static String contactKey = "contact_MSG";
	private TextView contactView = null;
	/**
	 * Created with the activity, so it runs on that activity's thread; it takes message 1000 from
	 * ReqNet and binds the decoded text into contactView.
	 */
	private Handler contactHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {
				Bundle b = msg.getData();
				contactText = b.getString(contactKey);
				PrivUtil.bindText(contactText, contactView, instance);
			}
		}
	};

	/**
	 * Fetches on a background thread and posts only bodies longer than 100 characters, URL-decoded
	 * as UTF-8; shorter results are logged and nothing is posted.
	 */
	public static void ReqNet(final Handler handler) {
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... args) {

				String newstr = FmiCtrUtil.RequestNetContact("");
				if (newstr.length() > 100) {
					try {
						String msg = URLDecoder.decode(newstr, "utf-8");
						Message m = handler.obtainMessage();
						m.what = 1000;

						Bundle b = new Bundle();
						b.putString(contactKey, msg);
						m.setData(b);
						m.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						PPLogUtil.e(e.toString());
					}

				} else {
					PPLogUtil.i("RequestNetcontat too shot .newstr=" + newstr);
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {
			}
		}.execute();
	}

	/**
	 * Checks exactly the button at each stored index; an index outside 0 to 2 leaves every button
	 * in that group unchecked.
	 */
	private void updateRadioChecks() {

		try {
			for (int i = 0; i < 3; i++) {
				RadioButton temp = playButtons[i];
				if (i == selectedIndices[0]) {
					temp.setChecked(true);
				} else {
					temp.setChecked(false);
				}
			}

			for (int j = 0; j < 3; j++) {
				RadioButton temp = restButtons[j];
				if (j == selectedIndices[1]) {
					temp.setChecked(true);
				} else {
					temp.setChecked(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e(e.getMessage());
		}

	}

	private void loadSavedData() {
		try {
			// Passes "2_0", the same pair as the initial indices. Example: "1_2" splits into {1,
			// 2}; a part that is not a number keeps its old index, and "1_" splits into one part
			// and changes nothing.
			String backData = FmiCtrUtil.GetFamiData_time("2_0");
			if (backData != null && backData.length() > 0
					&& backData.indexOf("_") > -1) {
				String[] dataAry = backData.split("_");
				if (dataAry.length >= 2) {
					for (int i = 0; i < 2; i++) {
						try {
							selectedIndices[i] = Integer.parseInt(dataAry[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					updateRadioChecks();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e(e.getMessage());
		}
	}

	private void initContactView() {
		contactView = (TextView) findViewById(R.id.id_txt_contatct);
		String rawlocalText = PrivUtil.getRawLocalContact(this);
		PrivUtil.bindText(rawlocalText, contactView, this);

		// A cached copy longer than 30 characters is shown at once; otherwise a fetch starts, and
		// ReqNet only posts bodies over 100 characters.
		if (contactText != null && contactText.length() > 30) {
			PPLogUtil.i("RequestNetPriv newstr is ready.");
			PrivUtil.bindText(contactText, contactView, this);
		} else {
			ReqNet(contactHandler);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmi_act);
		instance = this;
		try {
			playGroup = (RadioGroup) findViewById(R.id.play_group);
			restGroup = (RadioGroup) findViewById(R.id.rest_group);
			saveButton = (Button) findViewById(R.id.btn_save);
			saveButton.setVisibility(View.INVISIBLE);
			saveButton.setOnClickListener(saveClickListener);
			// Reassigned on each create; the listeners below map a checked id back to its index
			// through these tables.
			playButtonIds = new int[] { R.id.rb_play0, R.id.rb_play1,
					R.id.rb_play2 };
			restButtonIds = new int[] { R.id.rb_rest0, R.id.rb_rest1,
					R.id.rb_rest2 };

			playButtons = new RadioButton[3];
			restButtons = new RadioButton[3];

			for (int i = 0; i < 3; i++) {
				playButtons[i] = (RadioButton) findViewById(playButtonIds[i]);
				playButtons[i].setText(FmiCtrUtil.PLAY_SPLIT[i] + "分钟");
				restButtons[i] = (RadioButton) findViewById(restButtonIds[i]);
				restButtons[i].setText(FmiCtrUtil.REST_SPLIT[i] + "分钟");
			}

			playGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							try {
								// Stays -1 when checkedId matches none of the three ids, and -1 is
								// then stored as the play choice; the rest listener below behaves
								// the same way.
								int aIndex = -1;
								for (int ti = 0; ti < playButtonIds.length; ti++) {
									if (checkedId == playButtonIds[ti]) {
										aIndex = ti;
										break;
									}
								}
								System.out.println("play_group.check:"
										+ aIndex);
								// Only a real change reveals the save button, so checking the
								// current choice again leaves it hidden.
								if(selectedIndices[0]!=aIndex)
								{
									selectedIndices[0] = aIndex;
									saveButton.setVisibility(View.VISIBLE);
								}
								
								logSelection();
							} catch (Exception e) {
								e.printStackTrace();
								PPLogUtil.e(e.getMessage());
							}

						}
					});

			restGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							try {
								int bIndex = -1;
								for (int ti = 0; ti < restButtonIds.length; ti++) {
									if (checkedId == restButtonIds[ti]) {
										bIndex = ti;
										break;
									}
								}
								System.out.println("rb_rest.check:"
										+ bIndex);
								if(selectedIndices[1]!=bIndex)
								{
									selectedIndices[1] = bIndex;
									saveButton.setVisibility(View.VISIBLE);
								}
								logSelection();
							} catch (Exception e) {
								e.printStackTrace();
								PPLogUtil.e(e.getMessage());
							}

						}
					});

			View imgClose = findViewById(R.id.img_close);
			imgClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						FmiCtrActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Runs after the button arrays are filled, because updateRadioChecks reads playButtons
			// and restButtons.
			loadSavedData();
			initContactView();
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e(e.getMessage());
		}

	}

	private void logSelection() {
		try{
			System.out.println("refreshData.checkAry:" + selectedIndices[0] + "," + selectedIndices[1]);
		}catch(Exception e)
		{
			e.printStackTrace();
			PPLogUtil.e(e.getMessage());
		}
	}
}
