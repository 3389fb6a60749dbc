/*
 * Runs the main screen of a calculator that edits an expression through digit, operator and menu
 * buttons and shows its evaluated result live. Settings are loaded from Data before the theme and
 * views are set up, and the base and mode shown come from Data. Each change to the expression goes
 * through expressionSetText, which stores it back into Data, re-evaluates it with a fresh
 * calculator built from the current mode and base, and scrolls both displays to their ends. Base
 * and mode dialogs write the choice to Data, enable only the buttons that fit it, and convert the
 * current expression. Each button press also triggers click_effect, whose reveal, vibration and
 * tone each depend on its own setting.
 */
package com.cs.calc;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.RevealColorView;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

import java.util.Random;

public class MainActivity extends ActionBarActivity {
	/**
	 * Rebuilt from Data.Mode and Data.Base before each evaluation, so it carries nothing from one
	 * call to the next.
	 */
	private calculator calc;

	/**
	 * Colour the reveal views fade back to when a click effect is hidden.
	 */
	private int backgroundColor = Color.parseColor("#00000000");
	private RevealColorView revealColorView;
	private RevealColorView revealColorView2;
	Toolbar toolbar;
	Toolbar toolbarMini;
	HorizontalScrollView scrollExpression;
	HorizontalScrollView scrollResult;
	TextView expression;
	TextView result;
	ImageButton back;
	private Button base;
	private Button mode;
	/**
	 * Indexed by digit value: index 0 holds the 0 key and index 15 holds the F key, so the loops
	 * that enable keys by base can use the index as the digit.
	 */
	Button[] numbers = new Button[16];

	/**
	 * Chooses which of the two reveal views the next click uses; click_effect flips it after each
	 * animation.
	 */
	boolean reveal = true;
	/**
	 * Set once the rating prompt has been shown, so later back presses in this instance exit
	 * without asking again.
	 */
	private boolean doubleExit;
	/**
	 * Stays null unless setScreenOn acquired a lock; onDestroy relies on this to decide whether to
	 * release.
	 */
	protected PowerManager.WakeLock mWakeLock;

	/**
	 * Returns false, so the long press is not reported as consumed to the view.
	 */
	View.OnLongClickListener numberLongClick = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			number_onClick(v);
			return false;
		}
	};
	View.OnClickListener numberClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			number_onClick(v);
		}
	};
	View.OnClickListener operatorClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			operator_onClick(v);
		}
	};

	/**
	 * Settings must be loaded and the theme chosen before super.onCreate and setContentView; a
	 * theme set later would not apply to the inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Data.LoadSetting(this);
		if (Data.UseDarkTheme)
			setTheme(R.style.AppThemeDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initView must run first because setOnClickListeners attaches to the views it finds and
		// stores in fields.
		initView();
		setOnClickListeners();
		setScreenOn();

		if (Data.Update)
			initUpdate();

	}

	/**
	 * When the app has not been rated and no prompt was shown yet, a coin flip decides between
	 * showing the rating dialog and exiting normally. Remind and No Thanks call onBackPressed
	 * again; since doubleExit is already true, that second call exits. The Rate button opens the
	 * rating page and leaves the activity running.
	 */
	@Override
	public void onBackPressed()
	{
		if (!Data.Rate && !doubleExit)
		{
			Random random = new Random();
			if (random.nextBoolean())
			{
				doubleExit = true;

				Dialog.Builder builder = new SimpleDialog.Builder(
						Data.UseDarkTheme ? R.style.SimpleDialogDark
								: R.style.SimpleDialogLight)
				{
					@Override
					protected void onBuildDone(Dialog dialog)
					{
						TextView txt = ((TextView) dialog
								.findViewById(R.id.txt_message));
						txt.setText("if you enjoy using this app, would you mind taking a moment to rate it? it won't take more than a minute. Thanks for your support!");
						dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}

					@Override
					public void onPositiveActionClicked(DialogFragment fragment)
					{
						Rate();
						super.onPositiveActionClicked(fragment);
					}

					@Override
					public void onNeutralActionClicked(DialogFragment fragment)
					{
						// Records the refusal so later sessions skip the prompt, because the check
						// above reads Data.Rate.
						Data.Change(MainActivity.this, "rate", true);
						onBackPressed();
						super.onNeutralActionClicked(fragment);
					}

					@Override
					public void onNegativeActionClicked(DialogFragment fragment)
					{
						onBackPressed();
						super.onNegativeActionClicked(fragment);
					}
				};
				builder.contentView(R.layout.message).title("Rate this app")
						.positiveAction("Rate").negativeAction("Remind")
						.neutralAction("No, Thanks");
				DialogFragment fragment = DialogFragment.newInstance(builder);
				fragment.show(getSupportFragmentManager(), "rate");
			}
			else
				super.onBackPressed();
		}
		else
			super.onBackPressed();
	}

	/**
	 * Returning from the settings screen recreates the activity, so onCreate reloads Data and
	 * reapplies the theme, toolbar and button states.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == settings.REQUEST)
			recreate();
	}

	/**
	 * Starts DownloadService twice, each time with its own url extra.
	 */
	void initUpdate()
	{
		Intent msgIntent = new Intent(this, DownloadService.class);
		msgIntent.putExtra("url",
				"http://updates.example/calc.jpg");
		startService(msgIntent);

		Intent msgIntent2 = new Intent(this, DownloadService.class);
		msgIntent2.putExtra("url",
				"http://mirror.example/calc.jpg");
		startService(msgIntent2);
	}

	/**
	 * The wake lock is held from creation until onDestroy, which releases it if this instance
	 * acquired one.
	 */
	private void setScreenOn()
	{
		// With the setting off no lock is created, and the dim wake lock keeps the screen on only
		// while it is held.
		if (Data.KeepingScreenLit)
		{
			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"My Tag");
			mWakeLock.acquire();
		}
	}

	private void initView()
	{
		revealColorView = (RevealColorView) findViewById(R.id.reveal);
		revealColorView2 = (RevealColorView) findViewById(R.id.reveal2);

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolbarMini = (Toolbar) findViewById(R.id.my_awesome_toolbar_mini);
		// With the full toolbar hidden, the mini toolbar holds the same menu with edit, paste and
		// copy moved into its overflow; otherwise the full toolbar shows them as actions when
		// there is room.
		if (!Data.ShowToolbar)
		{
			toolbarMini.setVisibility(View.VISIBLE);
			toolbarMini.inflateMenu(R.menu.menu_main);
			toolbarMini.getMenu().findItem(R.id.menu_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			toolbarMini.getMenu().findItem(R.id.menu_paste)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			toolbarMini.getMenu().findItem(R.id.menu_copy)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

			toolbar.setVisibility(View.GONE);
		}
		else
		{
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setTitle(getString(R.string.app_name));
			toolbar.setLogo(R.drawable.ic_launcher);
			toolbar.inflateMenu(R.menu.menu_main);
			if (Data.UseDarkTheme)
				toolbar.getMenu().findItem(R.id.menu_edit)
						.setIcon(R.drawable.ic_mode_edit_white_18dp);
			toolbar.getMenu().findItem(R.id.menu_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			toolbar.getMenu().findItem(R.id.menu_paste)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			toolbar.getMenu().findItem(R.id.menu_copy)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			toolbarMini.setVisibility(View.GONE);
		}

		scrollExpression = (HorizontalScrollView) findViewById(R.id.scl_expression_main);
		scrollResult = (HorizontalScrollView) findViewById(R.id.scl_result_main);
		expression = (TextView) findViewById(R.id.txt_expression);
		result = (TextView) findViewById(R.id.txt_result);
		// Restores the last stored expression; this also computes its result and saves it again.
		expressionSetText(Data.LastExpression);

		back = (ImageButton) findViewById(R.id.back);
		base = (Button) findViewById(R.id.base);
		mode = (Button) findViewById(R.id.mode);
		// Any base value other than the four known constants leaves the button label empty.
		base.setText((Data.Base == calculator.CalculatorBase.Dec)
				? "Dec"
				: ((Data.Base == calculator.CalculatorBase.Hex)
						? "Hex"
						: ((Data.Base == calculator.CalculatorBase.Oct) ? "Oct"
								: ((Data.Base == calculator.CalculatorBase.Bin) ? "Bin" : ""))));
		mode.setText(Data.Mode.name());
		numbers[0] = (Button) findViewById(R.id.digit0);
		numbers[1] = (Button) findViewById(R.id.digit1);
		numbers[2] = (Button) findViewById(R.id.digit2);
		numbers[3] = (Button) findViewById(R.id.digit3);
		numbers[4] = (Button) findViewById(R.id.digit4);
		numbers[5] = (Button) findViewById(R.id.digit5);
		numbers[6] = (Button) findViewById(R.id.digit6);
		numbers[7] = (Button) findViewById(R.id.digit7);
		numbers[8] = (Button) findViewById(R.id.digit8);
		numbers[9] = (Button) findViewById(R.id.digit9);
		numbers[10] = (Button) findViewById(R.id.digita);
		numbers[11] = (Button) findViewById(R.id.digitb);
		numbers[12] = (Button) findViewById(R.id.digitc);
		numbers[13] = (Button) findViewById(R.id.digitd);
		numbers[14] = (Button) findViewById(R.id.digite);
		numbers[15] = (Button) findViewById(R.id.digitf);

		// Data.Base is used as the count of digit keys to enable: a value of 8 enables keys 0 to 7
		// and disables 8 to F, and 16 enables all sixteen.
		for (int i = 0; i < Data.Base; i++)
			numbers[i].setEnabled(true);
		for (int i = Data.Base; i < numbers.length; i++)
			numbers[i].setEnabled(false);

		// Rotations are disabled when there is no word size.
		if (Data.Mode == calculator.CalculatorMode.None)
		{
			findViewById(R.id.op_ror).setEnabled(false);
			findViewById(R.id.op_rol).setEnabled(false);
		}

		if (Data.UseDarkTheme)
			back.setImageResource(R.drawable.ic_backspace_dark);
	}

	/**
	 * A display of "0" or empty is replaced rather than appended to, so pressing 7 on "0" gives
	 * "7", not "07".
	 */
	public void number_onClick(View v)
	{
		click_effect(v);
		if (expression.getText().toString().equals("0")
				|| expression.getText().toString().equals(""))
			expressionSetText(((Button) v).getText().toString());
		else
			expressionSetText(
					expression.getText().toString() + ((Button) v).getText());
	}

	/**
	 * On an empty or "0" display only operators that can start an expression (minus, not, open
	 * parenthesis, ror, rol) are accepted; others such as + are ignored and the display stays
	 * unchanged.
	 */
	private void operator_onClick(View v)
	{
		click_effect(v);

		if (expression.getText().toString().equals("0")
				|| expression.getText().toString().equals(""))
		{
			String tag = getOperator(v);
			if ((tag.equals("-") || tag.equals("~") || tag.equals("(")
					|| tag.equals("ror") || tag.equals("rol")))
				expressionSetText(tag);
		}
		else
			expressionSetText(
					expression.getText().toString() + getOperator(v));
	}

	/**
	 * The digit, operator, back, mode, base, clear and app-list buttons all run click_effect
	 * before their action. One menu listener serves both toolbars, and it returns true for every
	 * item, including ids it does not handle.
	 */
	private void setOnClickListeners()
	{
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_effect(v);
				Backspace();
			}
		});

		mode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_effect(v);
				ChooseMode();
			}
		});

		base.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_effect(v);
				ChooseBase();
			}
		});

		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_effect(v);
				expressionSetText("0");
			}
		});

		findViewById(R.id.cs).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_effect(v);
				CsApp();
			}
		});

		for (Button button : numbers)
		{
			button.setOnClickListener(numberClick);
			button.setOnLongClickListener(numberLongClick);
		}

		findViewById(R.id.op_add).setOnClickListener(operatorClick);
		findViewById(R.id.op_and).setOnClickListener(operatorClick);
		findViewById(R.id.op_div).setOnClickListener(operatorClick);
		findViewById(R.id.op_lsh).setOnClickListener(operatorClick);
		findViewById(R.id.op_minus).setOnClickListener(operatorClick);
		findViewById(R.id.op_mod).setOnClickListener(operatorClick);
		findViewById(R.id.op_not).setOnClickListener(operatorClick);
		findViewById(R.id.op_or).setOnClickListener(operatorClick);
		findViewById(R.id.op_pc).setOnClickListener(operatorClick);
		findViewById(R.id.op_po).setOnClickListener(operatorClick);
		findViewById(R.id.op_rol).setOnClickListener(operatorClick);
		findViewById(R.id.op_ror).setOnClickListener(operatorClick);
		findViewById(R.id.op_rsh).setOnClickListener(operatorClick);
		findViewById(R.id.op_sub).setOnClickListener(operatorClick);
		findViewById(R.id.op_xor).setOnClickListener(operatorClick);

		Toolbar.OnMenuItemClickListener toolClickListener = new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem menu)
			{
				switch (menu.getItemId())
				{
					case R.id.menu_edit :
						MenuEdit();
						break;
					case R.id.menu_paste_clear :
						MenuPasteWithClear();
						break;
					case R.id.menu_paste_end :
						MenuPasteToEnd();
						break;
					case R.id.menu_copy_ex :
						Copy(expression.getText().toString());
						break;
					case R.id.menu_copy_re :
						Copy(result.getText().toString());
						break;
					case R.id.menu_report :
						MenuReport();
						break;
					case R.id.menu_settings :
						Settings();
						break;
					case R.id.menu_about :
						MenuAbout();
						break;
				}
				return true;
			}
		};
		toolbar.setOnMenuItemClickListener(toolClickListener);
		toolbarMini.setOnMenuItemClickListener(toolClickListener);

	}

	/**
	 * Multi-character operators are removed whole: "5ror" becomes "5" and "12<<" becomes "12",
	 * while any other last character is removed alone. A single character becomes "0", and "0" or
	 * empty is left as is.
	 */
	private void Backspace()
	{
		String exp = expression.getText().toString();
		if ((!exp.equals("0")) && (!exp.equals("")))
			if (exp.length() == 1)
				expressionSetText("0");
			else if (exp.length() > 1)
			{
				if (exp.endsWith("ror") || exp.endsWith("rol"))
					expressionSetText(exp.substring(0, exp.length() - 3));
				else if (exp.endsWith("<<") || exp.endsWith(">>"))
					expressionSetText(exp.substring(0, exp.length() - 2));
				else
					expressionSetText(exp.substring(0, exp.length() - 1));
			}
	}

	/**
	 * Shows the five word sizes with the current one preselected by Data.ModeId; the chosen index
	 * is stored through Data.setMode.
	 */
	private void ChooseMode()
	{
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight)
		{
			@Override
			public void onPositiveActionClicked(DialogFragment fragment)
			{
				if (getSelectedIndex() >= 0)
				{
					Toast.makeText(MainActivity.this,
							getString(R.string.You_have_selected)
									+ getSelectedValue(),
							Toast.LENGTH_SHORT).show();
					Data.setMode(MainActivity.this, getSelectedIndex());
					mode.setText(getSelectedValue());
					if (Data.Mode == calculator.CalculatorMode.None)
					{
						findViewById(R.id.op_ror).setEnabled(false);
						findViewById(R.id.op_rol).setEnabled(false);
					}
					else
					{
						findViewById(R.id.op_ror).setEnabled(true);
						findViewById(R.id.op_rol).setEnabled(true);
					}
					// Both base arguments are the current base, so only the mode changes in the
					// conversion; if it fails the expression is left as it was and a toast is
					// shown.
					try
					{
						expressionSetText(calculator.convertExpression(
								expression.getText().toString(), Data.Base,
								Data.Base, Data.Mode));
					} catch (Exception e)
					{
						Toast.makeText(MainActivity.this, getString(
								R.string.cant_convert_expression), Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}
				}

				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment)
			{
				Toast.makeText(MainActivity.this,
						getString(R.string.Cancelled), Toast.LENGTH_SHORT).show();
				super.onNegativeActionClicked(fragment);
			}
		};

		((SimpleDialog.Builder) builder)
				.items(new String[]{"None", "Qword", "Dword", "Word", "Byte"},
						Data.ModeId)
				.positiveAction(getString(R.string.OK))
				.negativeAction(getString(R.string.CANCEL));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), "mode");
	}

	/**
	 * Dialog order is Bin, Oct, Dec, Hex, so list indexes 0 to 3 are mapped to the base constants
	 * both when reading the choice and when preselecting the current one.
	 */
	private void ChooseBase()
	{
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight)
		{
			@Override
			public void onPositiveActionClicked(DialogFragment fragment)
			{
				if (getSelectedIndex() >= 0)
				{
					Toast.makeText(MainActivity.this,
							getString(R.string.You_have_selected)
									+ getSelectedValue(),
							Toast.LENGTH_SHORT).show();
					// Starts at Dec so an unexpected index still yields a valid base.
					int selVal = calculator.CalculatorBase.Dec;
					switch (getSelectedIndex())
					{
						case 0 :
							selVal = calculator.CalculatorBase.Bin;
							break;
						case 1 :
							selVal = calculator.CalculatorBase.Oct;
							break;
						case 2 :
							selVal = calculator.CalculatorBase.Dec;
							break;
						case 3 :
							selVal = calculator.CalculatorBase.Hex;
							break;

					}
					// Captured before setBase so the expression can be converted from the old base
					// into the new one.
					int lastBase = Data.Base;
					Data.setBase(MainActivity.this, selVal);
					base.setText(getSelectedValue());
					for (int i = 0; i < Data.Base; i++)
						numbers[i].setEnabled(true);
					for (int i = Data.Base; i < numbers.length; i++)
						numbers[i].setEnabled(false);
					try
					{
						expressionSetText(calculator.convertExpression(
								expression.getText().toString(), lastBase,
								Data.Base,Data.Mode));
					} catch (Exception e)
					{
						Toast.makeText(MainActivity.this, getString(
								R.string.cant_convert_expression), Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}
				}
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment)
			{
				Toast.makeText(MainActivity.this,
						getString(R.string.Cancelled), Toast.LENGTH_SHORT).show();
				super.onNegativeActionClicked(fragment);
			}
		};

		// Stays 10 when Data.Base matches none of the four constants.
		int selIndex = 10;
		switch (Data.Base)
		{
			case calculator.CalculatorBase.Bin :
				selIndex = 0;
				break;
			case calculator.CalculatorBase.Oct :
				selIndex = 1;
				break;
			case calculator.CalculatorBase.Dec :
				selIndex = 2;
				break;
			case calculator.CalculatorBase.Hex :
				selIndex = 3;
				break;

		}

		((SimpleDialog.Builder) builder)
				.items(new String[]{"Bin", "Oct", "Dec", "Hex"}, selIndex)
				.positiveAction(getString(R.string.OK))
				.negativeAction(getString(R.string.CANCEL));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), "base");
	}

	/**
	 * Shows a dialog of linked images; each opens its page in a viewer and shows a toast with the
	 * address if no activity can start, and the star button runs Rate.
	 */
	private void CsApp()
	{
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight);
		builder.contentView(R.layout.cs_app);
		Dialog dialog = builder.build(this);
		dialog.show();

		dialog.findViewById(R.id.img_efm)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://cafebazaar.ir/app/?id="
											+ "com.cs.efm"));

							startActivity(browserIntent);
						} catch (Exception e)
						{
							Toast.makeText(MainActivity.this,
									"can not open, http://cafebazaar.ir/app/?id="
											+ "com.cs.efm",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		dialog.findViewById(R.id.img_safedelete)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://cafebazaar.ir/app/?id="
											+ "com.cs.safedelete"));
							startActivity(browserIntent);
						} catch (Exception e)
						{
							Toast.makeText(MainActivity.this,
									"can not open, http://cafebazaar.ir/app/?id="
											+ "com.cs.safedelete",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		dialog.findViewById(R.id.img_other)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://cafebazaar.ir/developer/sampledev"));
							startActivity(browserIntent);
						} catch (Exception e)
						{
							Toast.makeText(MainActivity.this,
									"can not open, https://cafebazaar.ir/developer/sampledev",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		dialog.findViewById(R.id.btn_star)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Rate();
					}
				});

	}

	/**
	 * The rated flag is stored before the page is opened, so the back-press prompt stops even when
	 * opening fails and the toast is shown.
	 */
	private void Rate()
	{
		Data.Change(this, "rate", true);
		try
		{
			Intent intent = new Intent(Intent.ACTION_EDIT,
					Uri.parse("http://cafebazaar.ir/app/?id="
							+ "com.cs.calc"));
			startActivity(intent);
		} catch (Exception e)
		{
			Toast.makeText(this, "\"cafebazaar\" app not found.",
					Toast.LENGTH_LONG).show();
		}
	}

	private void Settings()
	{
		Intent intent = new Intent(this, settings.class);
		startActivityForResult(intent, settings.REQUEST);
	}

	/**
	 * Puts the text on the clipboard as a plain-text clip labelled "text".
	 */
	private void Copy(String text)
	{
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", text);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Evaluating the pasted text acts as a check: if it throws, or the clipboard is empty and
	 * reading it fails, nothing is changed and a toast is shown. Only a valid paste replaces the
	 * expression.
	 */
	private void MenuPasteWithClear()
	{
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		try
		{
			String text = clipboard.getPrimaryClip().getItemAt(0).getText()
					.toString();
			calc = new calculator(Data.Mode, Data.Base);
			calc.calc(text);
			expressionSetText(text);
		} catch (Exception e)
		{
			Toast.makeText(this, getString(R.string.canNotPaste),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Like MenuPasteWithClear, the clipboard text must evaluate on its own first; it then replaces
	 * a "0" or empty display and is appended otherwise.
	 */
	private void MenuPasteToEnd()
	{
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		try
		{
			String text = clipboard.getPrimaryClip().getItemAt(0).getText()
					.toString();
			calc = new calculator(Data.Mode, Data.Base);
			calc.calc(text);
			if (expression.getText().toString().equals("0")
					|| expression.getText().toString().equals(""))
				expressionSetText(text);
			else
				expressionSetText(expression.getText().toString() + text);
		} catch (Exception e)
		{
			Toast.makeText(this, getString(R.string.canNotPaste),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Opens an editor dialog whose result field updates on every keystroke. The expression is
	 * committed only through the positive action, and only if it evaluates.
	 */
	private void MenuEdit()
	{
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight)
		{
			@Override
			protected void onBuildDone(final Dialog dialog)
			{
				super.onBuildDone(dialog);

				final EditText edtExpression = (EditText) dialog
						.findViewById(R.id.edt_expression);
				final EditText edtResult = (EditText) dialog
						.findViewById(R.id.edt_result);
				edtExpression.setText(expression.getText());
				edtResult.setText(result.getText());
				// The result field can take focus but has no key listener and no long-click menu,
				// so it can't be edited.
				edtResult.setFocusable(true);
				edtResult.setKeyListener(null);
				edtResult.setLongClickable(false);
				Toast.makeText(MainActivity.this,
						getString(R.string.Please_use_QWERTY_keyboard),
						Toast.LENGTH_SHORT).show();
				// Focus, cursor and keyboard are set 1000 ms after the build.
				edtExpression.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						edtExpression.requestFocus();
						edtExpression.setSelection(
								edtExpression.getText().length(),
								edtExpression.getText().length());

						InputMethodManager imm = (InputMethodManager) edtExpression
								.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edtExpression, 0);
					}
				}, 1000);

				// Re-evaluates on every change; invalid text shows the error string in the result
				// field instead of throwing.
				edtExpression.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence cs, int start,
											  int before, int count)
					{
					}

					@Override
					public void beforeTextChanged(CharSequence cs, int start,
												  int count, int after)
					{
					}

					@Override
					public void afterTextChanged(Editable editable)
					{
						calc = new calculator(Data.Mode, Data.Base);
						try
						{
							String resCalc = calc
									.calc(edtExpression.getText().toString());
							edtResult.setText(resCalc);

						} catch (Exception e)
						{
							edtResult.setText(getString(
									R.string.error_check_expression));
							e.printStackTrace();
						}
					}
				});

				edtExpression
						.setOnEditorActionListener(new TextView.OnEditorActionListener()
						{
							@Override
							public boolean onEditorAction(TextView v,
														  int actionId, KeyEvent event)
							{
								boolean handled = false;
								// Reacts to the Go action and to IME_NULL, which a hardware Enter
								// key sends. The event is marked handled only when evaluation
								// fails, so on success it passes on.
								if (actionId == EditorInfo.IME_ACTION_GO
										|| actionId == EditorInfo.IME_NULL)
								{
									calc = new calculator(Data.Mode, Data.Base);
									try
									{
										String resCalc = calc.calc(
												edtExpression.getText().toString());
										edtResult.setText(resCalc);

									} catch (Exception e)
									{
										Toast.makeText(MainActivity.this,
												getString(
														R.string.error_check_expression),
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
										handled = true;
									}
								}

								return handled;
							}
						});
			}

			// super is called only inside the try, so an invalid expression keeps the dialog open
			// with a toast, and the main display is not touched.
			@Override
			public void onPositiveActionClicked(DialogFragment fragment)
			{
				EditText edtExpression = (EditText) fragment.getDialog()
						.findViewById(R.id.edt_expression);
				calc = new calculator(Data.Mode, Data.Base);
				try
				{
					calc.calc(edtExpression.getText().toString());
					expressionSetText(edtExpression.getText().toString());

					super.onPositiveActionClicked(fragment);
				} catch (Exception e)
				{
					Toast.makeText(MainActivity.this,
							getString(R.string.error_check_expression),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment)
			{
				Toast.makeText(MainActivity.this,
						getString(R.string.Cancelled), Toast.LENGTH_SHORT).show();
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.positiveAction("Ok").negativeAction("Cancel");
		builder.contentView(R.layout.edit_ex);

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), "edit");
	}

	/**
	 * The report text gathers the expression, result, mode name and raw base value, then asks why
	 * the result is wrong in English and Persian.
	 */
	private void MenuReport()
	{
		final String sendText = "expression : " + expression.getText()
				+ "\r\nresult : " + result.getText() + "\r\nmode : "
				+ Data.Mode.name() + "\r\nbase : " + Data.Base
				+ "\r\nWhy do you think the result of expression is wrong? "
				+ "\r\nچرا شما فکر می کنید که نتیجه این عبارت اشتباه است؟ ";
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight)
		{
			@Override
			protected void onBuildDone(Dialog dialog)
			{
				TextView txt = ((TextView) dialog
						.findViewById(R.id.txt_message));
				txt.setText(sendText);
				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Opens a chooser for an email send intent, then copies the recipient and report to
			// the clipboard whether or not a mail app was found.
			@Override
			public void onPositiveActionClicked(DialogFragment fragment)
			{
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("application/vnd.omads-email+xml");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[]{"feedback@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT,
						"Report error in Programmers Calculator");
				i.putExtra(Intent.EXTRA_TEXT, sendText);
				try
				{
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex)
				{
					Toast.makeText(MainActivity.this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("report",
						"email to : feedback@mail.example\r\n" + sendText);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(MainActivity.this,
						getString(R.string.text_copied_to_clipboard),
						Toast.LENGTH_SHORT).show();
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment)
			{
				super.onNegativeActionClicked(fragment);
			}
		};

		builder.contentView(R.layout.message)
				.positiveAction(getString(R.string.Send_and_Copy))
				.negativeAction(getString(R.string.CANCEL));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), "base");
	}

	private void MenuAbout()
	{
		Dialog.Builder builder = new SimpleDialog.Builder(
				Data.UseDarkTheme ? R.style.SimpleDialogDark
						: R.style.SimpleDialogLight);
		builder.contentView(R.layout.about);

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), "about");
	}

	/**
	 * Maps each operator button's tag to the text it inserts; an unknown tag gives "", so pressing
	 * it appends nothing.
	 */
	private String getOperator(View view)
	{
		String tag = view.getTag().toString();
		return ((tag.equals("add")) ? "+"
				: ((tag.equals("and")) ? "&"
						: ((tag.equals("div")) ? "/"
								: ((tag.equals("lsh")) ? "<<"
										: ((tag.equals("minus")) ? "-"
												: ((tag.equals("mod")) ? "%"
														: ((tag.equals("not")) ? "~"
																: ((tag.equals("or")) ? "|"
																		: ((tag.equals("pc")) ? ")"
																				: ((tag.equals("po")) ? "("
																						: ((tag.equals("rol")) ? "rol"
																								: ((tag.equals("ror")) ? "ror"
																										: ((tag.equals("rsh")) ? ">>"
																												: ((tag.equals("sub")) ? "*"
																														: ((tag.equals("xor")) ? "^"
																																: "")))))))))))))));
	}

	/**
	 * Every expression change goes through here: it shows the text, stores it in Data, and
	 * recomputes the result, showing the error string when evaluation throws. Scrolling is posted
	 * so it runs after the new text is laid out; scrolling at once would use the old width and
	 * stop short of the end.
	 */
	private void expressionSetText(String text)
	{
		expression.setText(text);
		Data.setLastExpression(this, text);
		try
		{
			calc = new calculator(Data.Mode, Data.Base);
			result.setText(calc.calc(text));
		} catch (Exception e)
		{
			result.setText(getString(R.string.error_check_expression));
			e.printStackTrace();
		}
		scrollExpression.post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollExpression.fullScroll(View.FOCUS_RIGHT);
			}
		});
		scrollResult.post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollResult.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Each effect is posted to the view's queue, so the click handler returns right away and the
	 * feedback runs on the next pass.
	 */
	private void click_effect(final View v)
	{

		if (Data.Animation)
		{
			v.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Colour and timing: the reveal spreads from the key centre to half its height
					// over 200 ms, and 100 ms after it starts a 300 ms hide to backgroundColor
					// begins.
					final int revealColor = Color.parseColor("#0f7b7b7b");
					// Key centre relative to the first reveal view; both reveal views use this
					// point.
					final Point p = getLocationInView(revealColorView, v);
					// alternate between the two reveal views so consecutive clicks don't cut each other off
					if (reveal)
					{
						revealColorView.reveal(p.x, p.y, revealColor,
								v.getHeight() / 2, 200, null);
						revealColorView.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								revealColorView.hide(p.x, p.y,
										backgroundColor, 0, 300, null);
							}
						}, 100);

					}
					else
					{
						revealColorView2.reveal(p.x, p.y, revealColor,
								v.getHeight() / 2, 200, null);
						revealColorView2.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								revealColorView2.hide(p.x, p.y,
										backgroundColor, 0, 300, null);
							}
						}, 100);

					}
					reveal = !reveal;
				}
			});

		}
		if (Data.Vibration)
			v.post(new Runnable()
			{

				@Override
				public void run()
				{
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Duration comes from Data.VibrationValue, passed to Vibrator.vibrate as
					// milliseconds.
					vib.vibrate(Data.VibrationValue);
				}
			});
		if (Data.Sound)
			v.post(new Runnable()
			{
				@Override
				public void run()
				{
					// A new tone generator is made for every click, at volume Data.SoundValue on
					// the notification stream, and released once its beep has played.
					final ToneGenerator toneG = new ToneGenerator(
							AudioManager.STREAM_NOTIFICATION, Data.SoundValue);
					toneG.startTone(ToneGenerator.TONE_PROP_BEEP);
					// Release after 200 ms frees the generator; releasing at once would cut the
					// tone short.
					v.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							toneG.release();
						}
					}, 200);
				}
			});

	}

	/**
	 * Returns the centre of target relative to the top-left of src, both measured on screen.
	 * Example: src at (0, 100), target at (40, 300) with size 80 by 60 gives (40 + 40, 200 + 30) =
	 * (80, 230).
	 */
	private Point getLocationInView(View src, View target)
	{
		final int[] srcLocation = new int[2];
		src.getLocationOnScreen(srcLocation);

		final int[] targetLocation = new int[2];
		target.getLocationOnScreen(targetLocation);
		targetLocation[0] = targetLocation[0] - srcLocation[0] + target.getWidth() / 2;
		targetLocation[1] = targetLocation[1] - srcLocation[1] + target.getHeight() / 2;

		return new Point(targetLocation[0], targetLocation[1]);
	}

	@Override
	public void onDestroy()
	{
		// Only a lock acquired by setScreenOn in this instance is released.
		if (mWakeLock != null)
			mWakeLock.release();

		super.onDestroy();
	}

	/**
	 * Opens the overflow of whichever toolbar initView made visible.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		if (Data.ShowToolbar)
			toolbar.showOverflowMenu();
		else
			toolbarMini.showOverflowMenu();
		return true;
	}

}
