package com.evdarix.lib.mlkc.utilities.backup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.StringIds;
import com.evdarix.lib.mlkc.model.KCMember;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedbackMailer {

    private static final String logTag = FeedbackMailer.class.getSimpleName();

    /**
     * Sends an email with feedback. An email client will be opened for the user to complete and send the message.
     *
     * @param recipient receiver email
     * @param subject prefilled subject
     * @param message prefilled message
     * @param customData custom fields to fill on the email
     * @param includeLogFile if logs must be sent along
     * @param intentCustomizer a callback to alter the intent about to be launched
     *
     */
    @SuppressWarnings("unchecked")
    public static void sendEmail(final String recipient, final String subject, String message,
            final Map<String, Object> customData, boolean includeLogFile, final IntentCustomizer intentCustomizer) {
        final Context context = KioskCore.getInstance().getContext();

        // A whitespace-only message is dropped entirely; otherwise a blank line separates it from
        // the parameter block below.
        if (message.trim().length() > 0)
            message += "\n\n";
        else
            message = "";

        // customData must not be null, since the HashMap copy constructor throws on null. The copy
        // leaves the caller's map unchanged.
        Map<String, Object> parameters = new HashMap<>(customData);

        // Add the default parameters

        KCMember mainMember = KCMember.getMainAuthenticatedMember();
        if (mainMember != null)
            parameters.put("Member", mainMember.getLogin() + " (" + mainMember.getMid() + ")");
        // These defaults are put after customData, so they replace any caller entry with the same
        // key.
        parameters.put("Preferred Language", Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getDisplayCountry() + ")");
        parameters.put("Device ID", KioskCore.getTaskQueue().getDeviceId());
        parameters.put("Device Type", Build.MODEL + " (" + Build.MANUFACTURER + " " + Build.PRODUCT + ")");
        parameters.put("OS Version", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");

        // Format the parameters
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);

            message += key + ": " + value + "\n";
        }

        // The loop leaves one trailing newline, always present because the defaults add at least
        // four lines.
        if (message.endsWith("\n"))
            message = message.substring(0, message.length() - 1);

        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        if (includeLogFile) {
            // export logs
            File logFile = LogExporter.exportLogs();

            if (logFile != null && logFile.isFile()) {
                // prepare file
                Uri data = FileProvider.getUriForFile(context, context.getString(StringIds.fileprovider_authority), logFile);
                emailIntent.putExtra(Intent.EXTRA_STREAM, data);

                // grant permission for all intent handlers to read the file
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                // The email is still prepared, just without an attachment.
                LogExporter.logError(logTag, "Invalid logs file: " + logFile);
            }
        }

        // allow customizer to alter the intent
        if (intentCustomizer != null) {
            intentCustomizer.customize(emailIntent);
        }

        // Launch the Intent
        if (emailIntent.resolveActivity(KioskCore.getInstance().getContext().getPackageManager()) != null) {
            KioskCore.getInstance().getActivity().startActivity(emailIntent);
        }
    }
}
