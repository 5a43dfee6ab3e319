/*
 * Forwards kiosk events to the Batch user analytics. Login sets the Batch user identifier to the
 * member's mid and logout clears it. A finished download or an opened reader becomes a "download"
 * or "read" event, tagged with the title name and extras naming the title, version and issue.
 * Preview and add-in releases are skipped. The listener is registered through
 * Analytics.registerListener, and onEvent runs once per kiosk event. The two content events expect
 * the parameters map to hold a KCIssueRelease under the "release" key.
 */
package com.evdarix.mlks.analytics;

import com.batch.android.Batch;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.event.EventListener;

import java.util.Map;

final class BatchEventListener implements EventListener
{
    @Override
    public void onEvent( Event event, Map<String, Object> parameters )
    {
        // Declared once for the whole switch so that both catch blocks can build their log message
        // in it.
        String errorMessage;
        switch( event )
        {
            case CORE_FINISH_LOGIN:
                final KCMember loggedInMember = KCMember.getMainAuthenticatedMember();

                // setIdentifier ties the Batch user to the member's mid, and save commits the
                // edit, so later tracked events are attributed to that member.
                Batch.User.editor()
                        .setIdentifier(loggedInMember.getMid())
                        .save();

            break;
            case CORE_FINISH_LOGOUT:
                // A null identifier detaches the Batch user from the member who logged out.
                Batch.User.editor()
                        .setIdentifier(null)
                        .save();
            break;
            case CORE_FINISH_DOWNLOAD:
                // The cast relies on the event sender putting a KCIssueRelease under "release".
                // Any other type there throws ClassCastException.
                KCIssueRelease release = ( KCIssueRelease ) parameters.get( "release" );

                // Previews and add-ins are not counted, so only full issues produce a download
                // event.
                if( !release.getParentIssue().getIsPreview() && !release.getParentIssue().getIsAddIn() )
                {
                    try
                    {
                        JSONObject extras = new JSONObject();
                        extras.put( "title", release.getParentIssue().getParentVersion().getParentTitle().getName() );
                        extras.put( "version", release.getParentIssue().getParentVersion().getName() );
                        // issueKey gives "n" plus the issue number (for example "n12"), or a
                        // zero-padded year-month-day string when the number is null or 0.
                        extras.put( "issue", Analytics.issueKey( release.getParentIssue() ) );

                        // The title name is sent as the event label and is also repeated inside
                        // the extras.
                        Batch.User.trackEvent( "download", release.getParentIssue().getParentVersion().getParentTitle().getName(), extras );
                    }
                    catch( JSONException jsonException )
                    {
                        errorMessage = "Error when sending batch 'download' event";

                        /* We don't crash The app, but we log it with our logger */

                        LogExporter.logError( Analytics.TAG, errorMessage );
                    }
                }

            break;
            case CORE_PRESENT_READER:
                // Reuses the release variable declared in the previous case, because all cases of
                // a switch share one scope.
                release = ( KCIssueRelease ) parameters.get( "release" );

                if( !release.getParentIssue().getIsPreview() && !release.getParentIssue().getIsAddIn() )
                {
                    try
                    {
                        JSONObject extras = new JSONObject();
                        extras.put( "title", release.getParentIssue().getParentVersion().getParentTitle().getName() );
                        extras.put( "version", release.getParentIssue().getParentVersion().getName() );
                        extras.put( "issue", Analytics.issueKey( release.getParentIssue() ) );

                        Batch.User.trackEvent( "read", release.getParentIssue().getParentVersion().getParentTitle().getName(), extras );
                    }
                    catch( JSONException jsonException )
                    {
                        errorMessage = "Error when sending batch 'read' event";

                        /* We don't crash The app, but we log it with our logger */

                        LogExporter.logError( Analytics.TAG, errorMessage );
                    }
                }
            break;
            // Every other kiosk event is ignored.
            default:
            // Do nothing
        }
    }
}
