/*
 * Builds a battery-settings panel with a power-saver status row, a battery-optimization status
 * row, and a list of extra rows that open vendor-specific background or autostart screens. The
 * constructor inflates the layout, binds child views through BatterySettingsViews, shows each
 * status row only on API levels that support it, and appends one row per SettingsItem returned by
 * loadSettingsItems. loadSettingsItems filters the static deviceSettingsItems table down to
 * activities that resolve on this device and caches the result in a static list. Clicking a row
 * first notifies the optional SettingsClickListener with a SettingsTarget, then starts the screen,
 * and any failure is reported by toast. updatePowerSaverState and updateOptimizationState, both
 * reachable through refresh, repaint the status rows from PowerManager.
 */
package com.drabedex.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.drabedex.view.text.TextViewExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the (Context, AttributeSet) constructor exists, which is the one the layout inflater calls,
 * so this view is created from XML or with an explicit attribute set.
 */
public class BatterySettingsListView extends FrameLayout
{
    /**
     * Final and assigned in the constructor right after inflation; both update methods check it
     * for null before touching any row.
     */
    public final BatterySettingsViews viewHolder;
    /**
     * Process-wide cache filled by the first call to loadSettingsItems and shared by every
     * instance. Once it is non-null it is never rebuilt, so the package manager lookups happen
     * once per process whatever Context later callers pass.
     */
    public static List<SettingsItem>  settingsItems;

    /**
     * One candidate extra row: a title resource, a summary resource and the Intent that opens its
     * screen. Subclasses change the text or build the intent per call by overriding the getters.
     */
    public static class SettingsItem
    {
        /**
         * These defaults give an item made with the no-argument constructor a generic title and
         * summary. A value of -1 in either field means no text, and the matching getter then
         * returns null.
         */
        public int    titleResId     = StringIds.cx_batteryWarning_deviceSpecificBatterySettings;
        public int    summaryResId   = StringIds.cx_batteryWarning_deviceSpecificBatterySettingsSummary;
        /**
         * Created once per item and returned unchanged by the base getIntent. The initializer
         * blocks in deviceSettingsItems configure it in place, so every click on that row reuses
         * the same object.
         */
        public Intent intent         = new Intent();

        public SettingsItem()
        {
        }

        public SettingsItem(int titleResId, int summaryResId)
        {
            this.titleResId   = titleResId;
            this.summaryResId = summaryResId;
        }

        /**
         * The base version ignores context. Overrides use it to choose a component by SDK level or
         * to add this app's package name as an extra, and a null return makes loadSettingsItems
         * skip the item.
         */
        public Intent getIntent(Context context)
        {
            return intent;
        }

        public String getTitle(Context context)
        {
            // For example, a titleResId of -1 yields null here, and the row's TextView then shows
            // no text.
            return titleResId != -1 ? context.getString(titleResId) : null;
        }

        public String getSummary(Context context)
        {
            // A null or empty summary makes the constructor hide the row's description view.
            return summaryResId != -1 ? context.getString(summaryResId) : null;
        }
    }

    /**
     * Candidate screens in display order. loadSettingsItems keeps only the entries whose intent
     * resolves to an activity, so alternatives for one screen under different package or class
     * names can sit side by side and only the ones present on the device survive. Each entry is an
     * anonymous subclass whose brace block runs after the SettingsItem constructor, so the intent
     * field already exists when the block configures it.
     */
    public static final SettingsItem[] deviceSettingsItems = new SettingsItem[] {

            // Samsung
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_samsung_title, StringIds.cx_batteryWarning_samsung_summary) {{
                // Entries built with two resource ids show their own title and summary; entries
                // built with no arguments fall back to the generic defaults.
                intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.applocking.AppLockingViewSecureActivity"));
            }},
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_samsung_title, StringIds.cx_batteryWarning_samsung_summary) {{
                intent.setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.applocking.AppLockingViewSecureActivity"));
            }},
            // Samsung - device settings
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.samsung.memorymanager", "com.samsung.memorymanager.RamActivity"));
            }},
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_samsungPowerManagement_title, StringIds.cx_batteryWarning_samsungPowerManagement_summary) {{
                intent.setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                // An action-only intent resolves to whichever activity declares that action with
                // the default category, rather than to a fixed component.
                intent.setAction("com.samsung.android.sm.ACTION_BATTERY");
            }},

            // Letv
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_xiaomi_autostart, StringIds.cx_batteryWarning_xiaomi_autostart_summary) {{
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.BackgroundAppManageActivity"));
            }},

            // Huawei
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_xiaomi_autostart, StringIds.cx_batteryWarning_xiaomi_autostart_summary) {

                // From API 28 (P) on, this entry's title and summary come from other resources;
                // below that level the ids passed to the constructor are used.
                @Override
                public String getTitle(Context context) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return context.getString(StringIds.cx_batteryWarning_huaweiAppLaunch);
                    } else {
                        return super.getTitle(context);
                    }
                }

                @Override
                public String getSummary(Context context) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return context.getString(StringIds.cx_batteryWarning_huaweiAppLaunchSummary);
                    } else {
                        return super.getSummary(context);
                    }
                }

                {
                    // A plain initializer block placed after the overrides. It still runs at
                    // construction and sets the action that the base getIntent returns.
                    intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                }
            },
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_close_app_on_screen_lock, StringIds.cx_batteryWarning_close_app_on_screen_lock_summary) {{
                intent.setAction("huawei.intent.action.HSM_PROTECTED_APPS");
            }},
            new BatterySettingsListView.SettingsItem() {

                // Builds a new intent on each call and picks the screen by API level. API 28 and
                // up names a fixed activity, API 24 to 27 asks the package manager for the
                // package's launch intent, and older levels name a different activity.
                @Override
                public Intent getIntent(Context context) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Intent i = new Intent();
                        i.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"));
                        return i;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Returns null when the package is absent or has no launcher activity,
                            // and loadSettingsItems then leaves this entry out.
                            return context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                        } else {
                            return new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        }
                    }
                }
            },

            // vivo
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
            }},

            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.iqoo.secure","com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
            }},

            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
            }},

            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }},

            // Asus
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"));
                intent.setData(Uri.parse("mobilemanager://function/entry/AutoStart"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"));
            }},

            // Oppo
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
            }},

            // Xiaomi MIUI
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_xiaomi_autostart, StringIds.cx_batteryWarning_xiaomi_autostart_summary) {{
                intent.setAction("miui.intent.action.OP_AUTO_START");
            }},
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_xiaomi_backgroundSettings, StringIds.cx_batteryWarning_xiaomi_backgroundSettingsSummary) {

                // Rebuilt on each call so that it carries this app's package name, and its label
                // read from the package manager, as extras.
                @Override
                public Intent getIntent(Context context) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                    i.putExtra("package_name", context.getPackageName());
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    i.putExtra("package_label", context.getPackageManager().getApplicationLabel(applicationInfo));
                    return i;
                }
            },

            // Meizu
            new BatterySettingsListView.SettingsItem() {

                @Override
                public Intent getIntent(Context context) {
                    // An implicit action plus CATEGORY_DEFAULT that carries this app's package
                    // name as an extra; resolution goes through intent filters rather than a named
                    // component.
                    Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("packageName", context.getPackageName());
                    return intent;
                }
            },
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
            }},

            // Lenovo
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                // The '$' in the class string names a nested activity class, following Java's
                // binary naming.
                intent.setComponent(new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
            }},

            // Zte
            new BatterySettingsListView.SettingsItem(StringIds.cx_batteryWarning_xiaomi_autostart, StringIds.cx_batteryWarning_xiaomi_autostart_summary) {{
                intent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
            }},
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
            }},

            // Gionee
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.gionee.softmanage", "com.gionee.softmanager.MainActivity"));
            }},

            // Yulong
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
            }},

            // HTC
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));
            }},

            // OnePlus
            new BatterySettingsListView.SettingsItem() {{
                intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
            }}
    };

    /**
     * Inflates the layout straight into this view and then wires the rows. Row visibility is
     * decided here once, by API level; later update calls change only text and icons.
     */
    public BatterySettingsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation has to come before BatterySettingsViews, because that class looks up the child
        // views by id.
        inflater.inflate(LayoutIds.drabedex_battery_settings_list, this);
        viewHolder = new BatterySettingsViews(this);

        // The power-saver row needs API 22. Below that level the row and its divider are hidden
        // and no click listener is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            viewHolder.saverLayout.setVisibility(VISIBLE);
            viewHolder.saverDivider.setVisibility(VISIBLE);
            // Runs after viewHolder is assigned, so its null guard passes and the row is painted
            // immediately.
            updatePowerSaverState();
            viewHolder.saverSettings.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    try
                    {
                        // The listener runs before the screen opens. If the callback throws, a
                        // toast is shown and the settings screen is not opened.
                        if (settingsListener != null)
                            settingsListener.onSettingsClick(SettingsTarget.BATTERY_SAVER_SETTINGS);
                    }
                    catch(Exception e)
                    {
                        Toast.makeText(getContext(), context.getString(StringIds.cx_batteryWarning_Failed), Toast.LENGTH_LONG).show();
                        return;
                    }

                    try
                    {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                        // Any failure to start, such as no activity handling the action, is caught
                        // below and shown as a toast.
                        context.startActivity(intent);
                    }
                    catch (Exception anfe)
                    {
                        Toast.makeText(getContext(), context.getString(StringIds.cx_batteryWarning_Failed), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            viewHolder.saverLayout.setVisibility(GONE);
            viewHolder.saverDivider.setVisibility(GONE);
        }

        // Tracks whether a row already sits above the next extra row, so that dividers appear only
        // between rows. On API 23 and up the optimization row counts as that row, and each added
        // extra row sets the flag. For example, with two extra rows on API 22 the list reads item,
        // divider, item; on API 23 and up it reads divider, item, divider, item.
        boolean additionalDivider = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            viewHolder.notOptimizedLayout.setVisibility(VISIBLE);
            updateOptimizationState();
            viewHolder.notOptimizedSettings.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // An info dialog is shown first, and the settings screen opens only after the
                    // dialog goes away.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getContext().getString(StringIds.cx_batteryWarning_batteryOptimizationInfo));
                    // OK does nothing by itself; pressing it dismisses the dialog, which fires the
                    // dismiss listener below.
                    builder.setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Runs on any dismissal, whether through OK or back, so the listener is told
                    // and the screen is opened however the dialog closes.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (settingsListener != null)
                                settingsListener.onSettingsClick(SettingsTarget.BATTERY_OPTIMIZATION_SETTINGS);
                            openBatteryOptimizationSettings();
                        }
                    });

                    builder.create().show();
                }
            });
            additionalDivider = true;
        }
        else
            viewHolder.notOptimizedLayout.setVisibility(GONE);

        // Resolved once per process; later instances reuse the cached list.
        List<SettingsItem> items = loadSettingsItems(context);
        if (items != null)
        {
            for (SettingsItem item : items)
            {
                if (additionalDivider) {
                    // Inflated with a null parent, so the layout_* attributes on the item's root
                    // are ignored and addView supplies the container's default layout params.
                    View iconDivider = inflater.inflate(LayoutIds.drabedex_battery_settings_list_item_divider, null);
                    viewHolder.additionalSettings.addView(iconDivider);
                }

                View additionalItem = inflater.inflate(LayoutIds.drabedex_battery_settings_list_item, null);
                ViewGroup actionIcon = (ViewGroup) additionalItem.findViewById(ViewIds.cxBatteryWarning_additional_actionIcon);
                ViewGroup actionLayout = (ViewGroup) additionalItem.findViewById(ViewIds.cxBatteryWarning_additional_lay);
                View notOptimizedIcon = additionalItem.findViewById(ViewIds.cxBatteryWarning_additional_stateIcon);
                TextView title = (TextView) additionalItem.findViewById(ViewIds.cxBatteryWarning_additional_title);
                TextView description = (TextView) additionalItem.findViewById(ViewIds.cxBatteryWarning_additional_description);

                // A null title, which comes from a -1 resource id, leaves the TextView empty.
                title.setText(item.getTitle(context));

                String summary = item.getSummary(context);
                if (!TextUtils.isEmpty(summary)) {
                    description.setVisibility(VISIBLE);
                    description.setText(summary);
                } else {
                    description.setVisibility(GONE);
                }

                // Only the action icon takes clicks, not the whole row.
                actionIcon.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            if (settingsListener != null)
                                settingsListener.onSettingsClick(SettingsTarget.BATTERY_ADDITIONAL_SETTINGS);
                        }
                        catch(Exception e)
                        {
                            Toast.makeText(getContext(), context.getString(StringIds.cx_batteryWarning_Failed), Toast.LENGTH_LONG).show();
                            return;
                        }

                        try
                        {
                            // getIntent is called again at click time. For items that override it,
                            // this builds a fresh intent rather than the one that was checked at
                            // load time.
                            Intent intent = item.getIntent(context);
                            context.startActivity(intent);
                        }
                        catch (Exception anfe)
                        {
                            Toast.makeText(getContext(), context.getString(StringIds.cx_batteryWarning_Failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // mutate() gives this row its own drawable state, so the tint does not spread to
                // other users of the same resource.
                Drawable wrappedDrawable = DrawableCompat.wrap(context.getResources().getDrawable(DrawableIds.ic_help_black_24dp)).mutate();
                DrawableCompat.setTint(wrappedDrawable, 0xffffa500);
                notOptimizedIcon.setBackground(wrappedDrawable);

                viewHolder.additionalSettings.addView(additionalItem);
                additionalDivider = true;
            }
        }
    }

    /**
     * Builds the extra rows on the first call. One manufacturer gets an app-details entry first,
     * then each table entry whose intent resolves is added, then three other manufacturers get
     * generic system-settings entries. Manufacturer and brand are compared case-insensitively, and
     * a match on either one is enough.
     */
    public static List<SettingsItem> loadSettingsItems(Context context)
    {
        if (settingsItems == null)
        {
            PackageManager packageManager = context.getPackageManager();

            // Assigned before it is filled, so the cache is non-null even when nothing matches;
            // callers then receive an empty list, never null.
            settingsItems = new ArrayList<>();

            if("OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.BRAND))
            {
                SettingsItem oppoApplication = new SettingsItem();
                oppoApplication.intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Points the system app-details screen at this app's own package.
                Uri uri = Uri.parse("package:" + context.getPackageName());
                oppoApplication.intent.setData(uri);
                settingsItems.add(oppoApplication);
            }

            for (SettingsItem settingsItem : deviceSettingsItems)
            {
                Intent intent = settingsItem.getIntent(context);
                if (intent != null)
                {
                    // MATCH_DEFAULT_ONLY limits the match to activities that accept
                    // CATEGORY_DEFAULT, which are the ones startActivity can launch from an
                    // implicit intent. A null result means no such activity exists, so the entry
                    // is dropped.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null)
                        settingsItems.add(settingsItem);
                }
            }

            if ("Nokia".equalsIgnoreCase(Build.MANUFACTURER) || "Nokia".equalsIgnoreCase(Build.BRAND))
            {
                SettingsItem item = new SettingsItem(StringIds.cx_batteryWarning_nokia_title, StringIds.cx_batteryWarning_nokia_summary);
                // These entries open the main system settings screen; they differ only in their
                // title and summary text.
                item.intent.setAction(Settings.ACTION_SETTINGS);
                settingsItems.add(item);
            }

            if ("Sony".equalsIgnoreCase(Build.MANUFACTURER) || "Sony".equalsIgnoreCase(Build.BRAND))
            {
                SettingsItem item = new SettingsItem(StringIds.cx_batteryWarning_sony_title, StringIds.cx_batteryWarning_sony_summary);
                item.intent.setAction(Settings.ACTION_SETTINGS);
                settingsItems.add(item);
            }

            // This entry also requires API 21 or higher.
            if (Build.VERSION.SDK_INT >= 21)
            {
                if ("Lge".equalsIgnoreCase(Build.MANUFACTURER) || "Lge".equalsIgnoreCase(Build.BRAND))
                {
                    SettingsItem item = new SettingsItem(StringIds.cx_batteryWarning_lge_title, StringIds.cx_batteryWarning_lge_summary);
                    item.intent.setAction(Settings.ACTION_SETTINGS);
                    settingsItems.add(item);
                }
            }
        }

        return settingsItems;
    }

    /**
     * Opens the system list of battery-optimization exemptions. Any exception while starting it
     * becomes a toast, provided a context is still available.
     */
    public final void openBatteryOptimizationSettings()
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            getContext().startActivity(intent);
        }
        catch (Exception anfe)
        {
            if (getContext() != null)
                Toast.makeText(getContext(), getContext().getString(StringIds.cx_batteryWarning_Failed), Toast.LENGTH_LONG).show();
        }
    }

    public final void updateOptimizationState()
    {
        if (viewHolder == null)
            return;

        // Below API 23 nothing changes here, and the constructor has hidden this row on those
        // levels anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // An app that is not ignoring optimizations gets the "on" message and a tinted warning
            // icon. An exempt app gets the "off" message and a done icon with a different tint.
            if (!powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName()))
            {
                viewHolder.notOptimizedMessage.setText(getContext().getString(StringIds.cx_batteryWarning_optimization_for_app_on));
                Drawable wrappedDrawable = DrawableCompat.wrap(getContext().getDrawable(DrawableIds.ic_warning_black_24dp)).mutate();
                DrawableCompat.setTint(wrappedDrawable, 0xffe53935);
                viewHolder.notOptimizedIcon.setBackground(wrappedDrawable);
            }
            else
            {
                viewHolder.notOptimizedMessage.setText(getContext().getString(StringIds.cx_batteryWarning_optimization_for_app_off));
                Drawable wrappedDrawable = DrawableCompat.wrap(getContext().getDrawable(DrawableIds.ic_done_black_24dp)).mutate();
                DrawableCompat.setTint(wrappedDrawable, 0xff43a047);
                viewHolder.notOptimizedIcon.setBackground(wrappedDrawable);
            }
        }
    }

    public final void updatePowerSaverState()
    {
        if (viewHolder == null)
            return;

        // Below API 22 nothing changes here, matching the constructor, which hides the row on
        // those levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // With power-save mode on, the row shows the warning icon; with it off, the row shows
            // the done icon.
            if (powerManager.isPowerSaveMode())
            {
                viewHolder.saverMessage.setText(getContext().getString(StringIds.cx_batteryWarning_saver_on));
                Drawable wrappedDrawable = DrawableCompat.wrap(getContext().getDrawable(DrawableIds.ic_warning_black_24dp)).mutate();
                DrawableCompat.setTint(wrappedDrawable, 0xffe53935);
                viewHolder.saverIcon.setBackground(wrappedDrawable);
            }
            else
            {
                viewHolder.saverMessage.setText(getContext().getString(StringIds.cx_batteryWarning_saver_off));
                Drawable wrappedDrawable = DrawableCompat.wrap(getContext().getDrawable(DrawableIds.ic_done_black_24dp)).mutate();
                DrawableCompat.setTint(wrappedDrawable, 0xff43a047);
                viewHolder.saverIcon.setBackground(wrappedDrawable);
            }
        }
    }

    /**
     * Non-static inner class holding the child views, found once after inflation. Views for rows
     * that are hidden by API level are still looked up and kept.
     */
    public class BatterySettingsViews
    {
        public RelativeLayout saverLayout;
        public View           saverIcon;
        public View           saverDivider;
        public TextViewExtended    saverMessage;
        public LinearLayout   saverSettings;
        public RelativeLayout notOptimizedLayout;
        public View           notOptimizedIcon;
        public TextViewExtended    notOptimizedMessage;
        public LinearLayout   notOptimizedSettings;
        public LinearLayout   additionalSettings;

        public BatterySettingsViews(View parent)
        {
            saverLayout = (RelativeLayout)    parent.findViewById(ViewIds.battery_waring_saver);
            saverIcon  = parent.findViewById(ViewIds.battery_waring_saver_icon);
            saverMessage = (TextViewExtended) parent.findViewById(ViewIds.battery_waring_saver_message);
            saverSettings = (LinearLayout) parent.findViewById(ViewIds.battery_waring_saver_settings);

            notOptimizedLayout = (RelativeLayout)    parent.findViewById(ViewIds.battery_waring_not_optimized);
            notOptimizedIcon  = parent.findViewById(ViewIds.battery_waring_not_optimized_icon);
            notOptimizedMessage = (TextViewExtended) parent.findViewById(ViewIds.battery_waring_not_optimized_message);
            notOptimizedSettings = (LinearLayout) parent.findViewById(ViewIds.battery_waring_not_optimized_settings);

            // The container to which the constructor appends extra rows and their dividers.
            additionalSettings = (LinearLayout) parent.findViewById(ViewIds.cxBatteryWarning_additionalSettings);

            saverDivider = parent.findViewById(ViewIds.battery_waring_saver_divider);
        }
    }

    /**
     * Passed to the listener so it can tell which kind of row was clicked. All extra rows share
     * the last value, so it does not identify a single item.
     */
    public enum SettingsTarget
    {
        BATTERY_SAVER_SETTINGS,
        BATTERY_OPTIMIZATION_SETTINGS,
        BATTERY_ADDITIONAL_SETTINGS
    }

    /**
     * Optional; when it is null, rows open their screens without notifying anyone. It is read at
     * click time, so it can be set after construction.
     */
    public SettingsClickListener settingsListener;

    public void setOnClickSettingsListener(SettingsClickListener settingsListener)
    {
        this.settingsListener = settingsListener;
    }

    /**
     * Re-reads both power states from the system. Only the status text and icons change; the
     * visible rows and the extra items stay as they are.
     */
    public void refresh()
    {
        updatePowerSaverState();
        updateOptimizationState();
    }

    /**
     * Told which settings screen a row is about to open.
     */
    public interface SettingsClickListener
    {
        /**
         * Called on the UI thread before the screen starts. For the optimization row, it is called
         * only after the info dialog closes.
         */
        void onSettingsClick(SettingsTarget settingsTarget);
    }
}
