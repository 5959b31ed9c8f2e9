/*
 * Manages the app's text-to-speech engine. The constructor picks an engine, preferring the Google
 * TTS package when none is saved, then builds the TextToSpeech instance and registers call-state
 * and preference listeners. Engine setup finishes asynchronously: initListener posts onInitAction
 * to the background runner, which settles the locale, the engine preference, the voice and the
 * speech rate. Preference changes go through TtsPreferenceAction on the same runner, and a change
 * of engine or enabled state rebuilds the engine. speak queues text only when TTS is enabled, the
 * engine is ready and no phone call is active; destroy shuts the engine down and unregisters both
 * listeners.
 */
package app.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.locale.Language;
import app.settings.SettingsManager;
import app.settings.TtsSettings;
import app.tracker.announce.SpeechBuilder;
import app.tracker.control.Action;
import app.tracker.control.AppContext;
import app.tracker.control.BackgroundRunner;
import app.tracker.control.TaskRunner;
import app.tts.resources.TtsResources;
import app.tracking.log.LogWriter;

import com.drabedex.sportstracker.data.StLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class TtsController
{
	public AppContext                          host;
	/**
	 * Callbacks cast this to BackgroundRunner, so the runner passed in must be one.
	 */
	public TaskRunner                          actionQueue;
	public final AudioManager                  audioManager;
	public final Context                       context;
	/**
	 * Mirrors the enabled setting; while false, createTts leaves tts null.
	 */
	public boolean                             ttsEnabled;
	/**
	 * createTts replaces this instance, and shutdownTts sets it to null.
	 */
	public TextToSpeech                        tts;
	public String                              engine;
	public Locale                              locale;
	/**
	 * Filled by onInitAction on API 21+; selectVoice does nothing while this is null.
	 */
	public Set<Voice>                          voices;
	public final TtsSettings                   settings;
	// -100 means the engine has not been created or was shut down
	public int                                 ttsState = -100;
	/**
	 * speak reads the call state inside a try, so a null here only disables call detection.
	 */
	public TelephonyManager                    telephonyManager;
	public TtsResources                        localeHelper;
	public TtsResources getLocaleHelper()
	{
		return localeHelper;
	}

	/**
	 * Example: for Locale("de") the country is empty, so the flag becomes true and LANG_AVAILABLE
	 * passes. Locale("de","AT") with the flag false needs at least a country-level match.
	 */
	public static boolean isLocaleSupported(TextToSpeech tts, Locale locale, boolean acceptLocaleWithoutCountry)
	{
		if (!acceptLocaleWithoutCountry)
			acceptLocaleWithoutCountry = TextUtils.isEmpty(locale.getCountry());

		int status = tts.isLanguageAvailable(locale);
		return status == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
				status == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
				(acceptLocaleWithoutCountry && status == TextToSpeech.LANG_AVAILABLE);
	}
	/**
	 * Runs the same test as isLocaleSupported on this controller's engine, but returns false until
	 * init has succeeded.
	 */
	public final boolean isLocaleAvailable(Locale locale, boolean acceptLocaleWithoutCountry)
	{
		if (!isReady())
			return false;
		if (!acceptLocaleWithoutCountry)
			acceptLocaleWithoutCountry = TextUtils.isEmpty(locale.getCountry());

		int status = tts.isLanguageAvailable(locale);
		return status == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
				status == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
				(acceptLocaleWithoutCountry && status == TextToSpeech.LANG_AVAILABLE);
	}

	public PhoneStateListener phoneListener = new PhoneStateListener()
	{
		public void onCallStateChanged(int state, String incomingNumber)
		{
			if (!isHostReady(TtsController.this))
				return;

			// Ringing or off-hook cuts off current speech, while idle is only logged. speak also
			// refuses to queue text while a call is active.
			if (state != TelephonyManager.CALL_STATE_IDLE)
				TtsController.this.stopSpeaking();

			LogWriter log = LogWriter.getInstance();
			switch (state)
			{
				case TelephonyManager.CALL_STATE_OFFHOOK:
					log.logLine("SERVICE", "CALL_STATE_OFFHOOK");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					log.logLine("SERVICE", "CALL_STATE_RINGING");
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					log.logLine("SERVICE", "CALL_STATE_IDLE");
					break;
			}
		}
	};

	public TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener()
	{
		@Override
		public void onInit(int status)
		{
			if (!isHostReady(TtsController.this))
				return;

			try
			{
				// SUCCESS is recorded only if an engine still exists; if shutdownTts cleared tts
				// before this callback arrived, the state becomes ERROR.
				ttsState = (status == TextToSpeech.SUCCESS && tts != null) ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
				if (ttsState == TextToSpeech.SUCCESS)
					((BackgroundRunner) actionQueue).postNamedTask(onInitAction, true);
			}
			catch (Exception e)
			{
				ttsState = TextToSpeech.ERROR;
				StLog.error(e);
				// On failure, falls back to the TtsResources default locale and saves it to
				// settings.
				locale = TtsResources.getLocale();
				settings.setLocale(locale);
			}
		}
	};

	public SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			if (!isHostReady(TtsController.this))
				return;

			((BackgroundRunner) actionQueue).postNamedTask(new TtsPreferenceAction(key), true);
		}
	};

	public Action onInitAction = new Action("OnTtsInitSuccessAction")
	{
		@Override
		public void run()
		{
			if (!isHostReady(TtsController.this))
				return;

			// Runs only when no TTS locale is saved yet. It tries the app locale with its country,
			// then its language alone, then the default. Example: app locale en_GB on an engine
			// with only English gives Locale("en").
			if (!settings.prefs.prefs.contains("SettingsTts_LOCALE"))
			{
				Locale appLocale = host.getSettings().generalSettings.getLocale();
				if (Language.isLocaleSupported(appLocale))
				{
					if (isLocaleAvailable(appLocale, false))
					{
						locale = appLocale;
					}
					else if (isLocaleAvailable(appLocale, true))
					{
						locale = new Locale(appLocale.getLanguage());
					}
					else
					{
						locale = TtsResources.getLocale();
					}
				}
				else
				{
					locale = TtsResources.getLocale();
				}
				settings.setLocale(locale);
			}

			// If the saved locale has no country-level match, switches to the default only when
			// the default is available at least by language; otherwise no language is applied.
			if (!isLocaleAvailable(locale, false))
			{
				if (isLocaleAvailable(TtsResources.getLocale(), true))
				{
					locale = TtsResources.getLocale();
					tts.setLanguage(locale);
					localeHelper.setLocale(locale);
				}
			}
			else
			{
				try
				{
					// If setLanguage throws, the default locale is applied instead.
					tts.setLanguage(locale);
					localeHelper.setLocale(locale);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					locale = TtsResources.getLocale();
					tts.setLanguage(locale);
					localeHelper.setLocale(locale);
				}
			}

			// Here engine is the controller field. The engine's default is stored when no engine
			// is saved or the saved one is not installed; the local variable below leaves the
			// field unchanged.
			if (!settings.prefs.prefs.contains("SettingsTts_ENGINE") || !hasEngine(engine))
			{
				String engine = tts.getDefaultEngine();
				settings.prefs.prefs.edit().putString("SettingsTts_ENGINE", engine).apply();
			}

			// The voice APIs require API 21.
			final boolean canSelectVoice = Build.VERSION.SDK_INT >= 21;

			if (canSelectVoice)
			{
				try
				{
					voices = tts.getVoices();
				}
				catch (Exception e)
				{
					StLog.error(e);
				}
				if (settings.prefs.prefs.contains("SettingsTts_VOICE"))
				{
					String voice = settings.getVoice();
					selectVoice(TtsController.this, voice);
				}
			}

			// Applied on every successful init because createTts builds a new engine each time.
			tts.setSpeechRate(settings.getSpeed());
		}
	};
	/**
	 * Matches installed engine names case-insensitively, and returns false for a null or empty
	 * name. It needs tts to be non-null.
	 */
	public final boolean hasEngine(String name)
	{
		if (TextUtils.isEmpty(name))
			return false;

		for (TextToSpeech.EngineInfo engineInfo : tts.getEngines())
		{
			if (name.equalsIgnoreCase(engineInfo.name))
				return true;
		}
		return false;
	}

	/**
	 * Settings are read before createTts so that engine and ttsEnabled are set when the engine is
	 * built. localeHelper gets the saved locale before init completes.
	 */
	public TtsController(final AppContext host, TaskRunner actionQueue)
	{
		this.host = host;
		context = host.getContext();
		host.getLegacyStore();
		settings = host.getSettings().ttsSettings;

		this.actionQueue = actionQueue;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		localeHelper = new TtsResources(host);

		// The Google TTS package is chosen only when no engine is saved and the package is
		// installed.
		if (!settings.hasEngine())
		{
			boolean hasGoogle = true;
			try
			{
				context.getPackageManager().getPackageInfo("com.google.android.tts", 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				hasGoogle = false;
			}

			if (hasGoogle)
				settings.setEngine("com.google.android.tts");
		}

		engine = settings.getEngine();
		locale = settings.getLocale();
		localeHelper.setLocale(locale);
		ttsEnabled = settings.isTtsEnabled();

		createTts();
		try
		{
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// If registration fails, the error is logged and the controller works without call
			// monitoring.
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch (Exception e)
		{
			StLog.error(e);
		}

		SettingsManager settingsManager = host.getSettings();
		settingsManager.prefs.addListener(prefListener);
	}

	/**
	 * Always shuts the previous instance down first, so only one engine exists. When disabled, tts
	 * stays null and ttsState stays -100.
	 */
	public final void createTts()
	{
		shutdownTts();

		if (ttsEnabled)
		{
			tts = new TextToSpeech(host.getContext(), initListener, engine);
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
			{
				@Override
				public void onStart(String utteranceId)
				{
					// Takes transient, duckable audio focus for each utterance and releases it on
					// completion or error.
					audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				}

				@Override
				public void onDone(String utteranceId)
				{
					audioManager.abandonAudioFocus(null);
				}

				@Override
				public void onError(String utteranceId)
				{
					audioManager.abandonAudioFocus(null);
				}
			});
		}
	}

	/**
	 * True only after the init callback has recorded SUCCESS for the current instance.
	 */
	public final boolean isReady()
	{
		return tts != null && ttsState == TextToSpeech.SUCCESS;
	}

	/**
	 * All steps share one try, so an exception is logged and skips the remaining steps.
	 */
	public void destroy()
	{
		try
		{
			shutdownTts();

			if (telephonyManager != null)
			{
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				telephonyManager = null;
			}


			SettingsManager settingsManager = host.getSettings();
			settingsManager.prefs.removeListener(prefListener);
		}
		catch (Exception e)
		{
			StLog.error(e);
		}
	}

	/**
	 * stop and shutdown are guarded separately, so a failing stop still lets shutdown run.
	 * Resetting the state keeps isReady false until the next init.
	 */
	public final void shutdownTts()
	{
		if (tts != null)
		{
			try
			{
				tts.stop();
			}
			catch (Exception e)
			{
				StLog.error(e);
			}
			try
			{
				tts.shutdown();
			}
			catch (Exception e)
			{
				StLog.error(e);
			}

			ttsState = -100;
			tts = null;
		}
	}

	public void stopSpeaking()
	{
		try
		{
			if (ttsEnabled && isReady())
				tts.stop();
		}
		catch (Exception e)
		{
			StLog.error(e);
		}
	}

	public void scheduleJob()
	{
		double distance = 5.0;
		// 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. This is announced together with a
		// distance of 5.0 in the store's unit system.
		long duration = 30 * 60 * 1000;

		SpeechBuilder text = new SpeechBuilder(host, this);

		text.appendTime(duration);
		text.appendDistance(distance, host.getLegacyStore().unitSystem);

		speak(text.getText());
	}

	public class TtsPreferenceAction extends Action
	{
		public String prefKey;
		public TtsPreferenceAction(String key)
		{
			super("OnTtsPreferenceChangeAction_" + key);
			prefKey = key;
		}

		@Override
		public void run()
		{
			if (!isHostReady(TtsController.this))
				return;

			if ("SettingsTts_ENGINE".equals(prefKey))
			{
				String engine = host.getSettings().ttsSettings.getEngine();
				// A null current engine counts as a change and triggers a rebuild.
				if (TtsController.this.engine == null || !TtsController.this.engine.equals(engine))
				{
					TtsController.this.engine = engine;
					createTts();
				}

			}
			else if ("SettingsTts_TTS_ENABLED".equals(prefKey))
			{
				boolean enabled = host.getSettings().ttsSettings.isTtsEnabled();
				if (enabled != ttsEnabled)
				{
					ttsEnabled = enabled;
					// createTts either builds a new engine or, when disabled, only shuts the old
					// one down.
					createTts();
				}
			}
			else if ("SettingsTts_LOCALE".equals(prefKey))
			{
				Locale locale = host.getSettings().ttsSettings.getLocale();
				// Assumes the current locale is non-null. When the engine is not ready, only the
				// helper is updated, and onInitAction applies the new field value later.
				if (!TtsController.this.locale.equals(locale))
				{
					TtsController.this.locale = locale;

					localeHelper.setLocale(TtsController.this.locale);
					if (isReady())
						tts.setLanguage(TtsController.this.locale);
				}
			}
			else if ("SettingsTts_VOICE".equals(prefKey))
			{
				final boolean canSelectVoice = Build.VERSION.SDK_INT >= 21;
				if (canSelectVoice)
				{
					String voice = host.getSettings().ttsSettings.getVoice();
					selectVoice(TtsController.this, voice);
				}
			}
			else if ("SettingsTts_SPEED".equals(prefKey))
			{
				if (isReady())
					tts.setSpeechRate(settings.getSpeed());
			}
		}
	}

	/**
	 * Does nothing until the engine is ready and voices are loaded. setVoice is called only when
	 * the current voice name differs case-insensitively, and an unknown name leaves the voice
	 * unchanged.
	 */
	public  static void selectVoice(TtsController controller, String preferenceValue)
	{
		if (!controller.isReady() || controller.voices == null)
			return;

		Voice existVoice = null;
		try
		{
			existVoice = controller.tts.getVoice();
		}
		catch (Exception e)
		{
			StLog.error(e);
		}

		boolean voiceDiffers = existVoice == null || !existVoice.getName().equalsIgnoreCase(preferenceValue);

		if (voiceDiffers)
		{
			Voice voice = null;
			if (controller.voices != null)
			{
				for (Voice v : controller.voices)
				{
					if (v.getName().equalsIgnoreCase(preferenceValue))
					{
						voice = v;
						break;
					}
				}
			}

			if (voice != null)
			{
				try
				{
					controller.tts.setVoice(voice);
				}
				catch (Exception e)
				{
					StLog.error(e);
				}
			}
		}
	}

	public void speak(CharSequence c)
	{
		// Text that arrives while disabled, empty or not ready is dropped, not held for later.
		if (!ttsEnabled || TextUtils.isEmpty(c))
			return;

		if (!isReady())
			return;

		boolean callInProgress = false;

		try
		{
			// If the call state cannot be read, it is treated as no call.
			callInProgress = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!callInProgress)
		{
			try
			{
				// Identical texts share the same id, because it comes from the text's hash; the
				// progress listener ignores ids.
				String utteranceId = String.valueOf(c.hashCode());
				int res;
				if (Build.VERSION.SDK_INT >= 21)
				{
					// QUEUE_ADD appends behind any pending utterances instead of interrupting
					// them.
					res = tts.speak(c, TextToSpeech.QUEUE_ADD, null, utteranceId);
				}
				else
				{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
					res = tts.speak(c.toString(), TextToSpeech.QUEUE_ADD, params);
				}
				// An ERROR result rebuilds the engine, but the current text is not retried.
				if (res == TextToSpeech.ERROR)
					createTts();
			}
			catch (Exception e)
			{
				StLog.error(e);
			}
		}
	}

	/**
	 * Every callback and action checks this, so work stops once the host detaches.
	 */
	public static boolean isHostReady(TtsController c)
	{
		return c.host != null && c.host.isAttached();
	}
}
