/*
 * Debug screen that lists a fixed set of Realm model classes in a navigation drawer and, when one
 * is picked, shows every stored row of it as an HTML table in a WebView. The columns come from
 * reflection over the model's getters. A header tap in the page runs the page's ml.trigger script,
 * which reaches DebugBridge, and that calls sortBy on the UI thread to render again. currentModel,
 * sortColumn and sortDescending persist between renders. onCreate must register the bridge and the
 * menu before any table can be shown.
 */
package com.evdarix.lib.mlkc.utilities.debug.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.LayoutIds;
import com.evdarix.lib.mlkc.MenuIds;
import com.evdarix.lib.mlkc.StringIds;
import com.evdarix.lib.mlkc.ViewIds;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.backup.ListUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCDebugActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = KCDebugActivity.class.getSimpleName();
    /**
     * Drawer entries appear in this order; their titles come from getModelName and are mapped back
     * by findModelClass.
     */
    private static final List<Class<? extends RealmModel>> MODEL_CLASSES =
            ListUtils.listOf(new Class[]{KCCategory.class, KCTitle.class, KCVersion.class,
                    KCIssue.class, KCIssueRelease.class, KCIssueArticle.class,
                    KCMember.class, KCProduct.class, KCSale.class, KCSetting.class,
                    KCTerm.class, KCTicket.class, KCRight.class, KCConsumable.class});

    /**
     * A null column means the rows keep Realm's default order.
     */
    private String sortColumn = null;
    private boolean sortDescending = false;
    /**
     * Stays null until a drawer item is chosen; renderTable dereferences it, so it may only run
     * after a selection.
     */
    private Class<? extends RealmModel> currentModel = null;

    /**
     * Linear scan by display name; returns null when no model matches.
     */
    private Class<? extends RealmModel> findModelClass(String modelName) {
        for(Class<? extends RealmModel> model : MODEL_CLASSES) {
            if(getModelName(model).equals(modelName)) return model;
        }
        return null;
    }

    /**
     * Strips the prefix and the proxy suffix so Realm proxy instances map to the same name as
     * their model, e.g. "KCIssueRealmProxy" → "IssueRealmProxy" → "Issue", and "KCIssueRelease" →
     * "IssueRelease".
     */
    private String getModelName(Class<? extends RealmModel> model) {
        String name = model.getSimpleName();
        if(name.startsWith("KC")) name = name.substring(2);
        if(name.endsWith("RealmProxy")) name = name.substring(0, name.length() - 10);
        return name;
    }

    /**
     * Derives the columns, loads all rows of currentModel (sorted if a sort column is set), writes
     * the whole page as one HTML string, and replaces the WebView content with it.
     */
    private void renderTable() {
        List<String> columns = new ArrayList<>();
        List<Method> getters = new ArrayList<>();
        // Caches each related class's getObjectId method for one render; a stored null records
        // that the class has none, so it is looked up only once.
        Map<Class<?>,Method> idGetters = new HashMap<>();

        // getDeclaredMethods returns no particular order, so only objectId has a fixed position
        // among the columns.
        Method[] methods = currentModel.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().startsWith("get") || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String name = method.getName().substring(3);
            // Turns the getter name into a column name, e.g. getTitleId → "titleId".
            name = name.substring(0, 1).toLowerCase() + name.substring(1);

            // objectId is moved to the front because getters.get(0) is read as the row id, and the
            // header loop prints it as "id".
            if("objectId".equals(name)) {
                getters.add(0, method);
                columns.add(0, name);
            } else if(name.startsWith("raw")) {
                boolean found = false;
                for (Method methodStatic : methods) {
                    if (!methodStatic.getName().equals("get" + method.getName().substring(6)) ||
                            !Modifier.isStatic(methodStatic.getModifiers())) {
                        continue;
                    }
                    getters.add(methodStatic);
                    columns.add(name.substring(3, 4).toLowerCase() + name.substring(4));
                    found = true;
                    break;
                }
                if(!found) {
                    getters.add(method);
                    columns.add(name);
                }
            } else {
                getters.add(method);
                columns.add(name);
            }
        }

        // Reads through KioskCore's realm; sortBy and the drawer callback run this on the UI
        // thread.
        RealmResults<? extends RealmModel> entries = KioskCore.getInstance().getRealm().where(currentModel).findAll();
        if(sortColumn != null) {
            try {
                // If sorting by the name throws IllegalArgumentException, the sort state is
                // cleared and the table renders unsorted with no header marked.
                entries = entries.sort(sortColumn, sortDescending ? Sort.DESCENDING : Sort.ASCENDING);
            } catch (IllegalArgumentException e) {
                LogExporter.logInfo(TAG, "Cannot sort by: " + sortColumn);
                sortColumn = null;
                sortDescending = false;
            }
        }

        StringBuilder s = new StringBuilder();
        s.append("<!DOCTYPE html>\n");
        s.append("<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"><title>Debug</title>\n");
        s.append("<style type=\"text/css\">\n");
        s.append("html, body { margin: 0; padding: 0 }\n");
        s.append("table { border: 1px solid #ccc; border-collapse: collapse }\n");
        s.append("table tr.selected { background-color: #ccc }\n");
        s.append("table tr th.selected { background-color: #aaa }\n");
        s.append("table tr { -webkit-tap-highlight-color: rgba(0, 0, 0, 0) }\n");
        s.append("table th { border: 1px solid #aaa; padding: 10px; white-space: nowrap; font-family: 'Helvetica'; background-color: #ddd }\n");
        s.append("table td { border: 1px solid #aaa; padding: 10px; font-family: 'Helvetica'; font-size: 14px }\n");
        s.append("table td:not(.large) { white-space: nowrap }\n");
        s.append("\n</style>\n");
        s.append("<script>\n");
        // Defines ml.trigger. On Android it passes the event and the JSON-stringified params to
        // ml_web_bridge.trigger, the interface registered in onCreate. On other platforms it uses
        // an iframe or does nothing.
        s.append("(function(){var isAndroid,isIOS,ml;ml={},isIOS=navigator.userAgent.match(/(iPad|iPhone|iPod)/i)?!0:!1,isAndroid=-1!==navigator.userAgent.toLowerCase().indexOf(\"android\"),ml.trigger=isIOS?function(event,params){var iframe;return null==params&&(params={}),iframe=document.createElement(\"IFRAME\"),iframe.setAttribute(\"src\",\"js-frame:\"+event+\":\"+encodeURIComponent(JSON.stringify(params))),document.documentElement.appendChild(iframe),iframe.parentNode.removeChild(iframe),iframe=null}:isAndroid?function(event,params){return null==params&&(params={}),\"undefined\"!=typeof ml_web_bridge&&null!==ml_web_bridge?\"function\"==typeof ml_web_bridge.trigger?ml_web_bridge.trigger(event,JSON.stringify(params)):void 0:void 0}:function(event,params){null==params&&(params={})},this.ml=ml}).call(this);");
        s.append("\n</script>");
        s.append("</head><body>");
        s.append("<table><thead><tr>");
        // This header stands for the objectId column, which the loop below skips.
        s.append("<th>id</th>");
        for(String column : columns) {
            if(column.equals("objectId")) continue;
            // The current sort column shows ↓ when descending and ↑ when ascending. Tapping it
            // again reverses the order through sortBy.
            if(TextUtils.equals(sortColumn, column)) {
                String arrow = sortDescending ? "\u2193" : "\u2191";
                s.append("<th class=\"selected\" onclick=\"ml.trigger('sort',{name:'").append(column).append("'});return false;\">");
                s.append(arrow).append(" ").append(column);
                s.append("</th>");
            } else {
                // Marks the tapped header at once as feedback until the re-render arrives.
                s.append("<th onclick=\"ml.trigger('sort',{name:'").append(column).append("'});this.className='selected';return false;\">").append(column).append("</th>");
            }
        }
        s.append("</tr></thead>");

        try {
            for (RealmModel entry : entries) {
                String id = (String) getters.get(0).invoke(entry);
                s.append("<tr>");
                for (Method method : getters) {
                    Object result;
                    // Static getters paired with a raw getter take the entry as their only
                    // argument.
                    if(Modifier.isStatic(method.getModifiers())) {
                        result = method.invoke(null, entry);
                    } else {
                        result = method.invoke(entry);
                    }
                    // Related objects appear as ModelName@objectId, e.g. "Issue@" followed by that
                    // issue's id, and never as their full contents.
                    if(result instanceof RealmModel) {
                        // Related object: shown as its model name and id
                        Class<?> clazz = result.getClass();
                        Method m = idGetters.get(clazz);
                        // Tests containsKey as well, because a cached null is a valid answer
                        // meaning "no getObjectId", not "not yet looked up".
                        if(m == null && !idGetters.containsKey(clazz)) {
                            try {
                                m = result.getClass().getDeclaredMethod("getObjectId");
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                            idGetters.put(clazz, m);
                        }
                        if(m != null) {
                            s.append("<td>");
                            // getModelName removes the proxy suffix, so the name matches the
                            // drawer entry.
                            s.append(getModelName((Class<? extends RealmModel>) clazz));
                            s.append("@");
                            s.append(Html.escapeHtml("" + m.invoke(result)));
                            s.append("</td>");
                        } else {
                            s.append("<td>null</td>");
                        }
                    } else {
                        // Normal object (String, int, bool, etc)
                        String str = result + "";
                        // Text beginning with "{" is shown preformatted in a "large" cell, which
                        // the stylesheet lets wrap.
                        if(str.startsWith("{")) {
                            s.append("<td class=\"large\">");
                            s.append("<pre><code>").append(Html.escapeHtml(str)).append("</code></pre>");
                            s.append("</td>");
                        } else {
                            s.append("<td>").append(Html.escapeHtml(str)).append("</td>");
                        }
                    }
                }
                s.append("</tr>");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        s.append("</table>");
        s.append("</body></html>");

        WebView wv = (WebView) findViewById(ViewIds.webview_kcdebug);
        // Loading a fresh document each time discards any previous table and header state.
        wv.loadDataWithBaseURL(null, s.toString(), "text/html", "utf-8", null);
    }

    /**
     * A header tap (DebugBridge): sorts by that column, or reverses the order when it is already
     * the sort column.
     */
    void sortBy(String column) {
        // Worked example: with "name" sorted ascending, tapping "name" sets descending; tapping it
        // again sets ascending; tapping "date" starts ascending on "date".
        sortDescending = TextUtils.equals(sortColumn, column) && !sortDescending;
        sortColumn = column;
        renderTable();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The menu title is a name added in onCreate. The sort is reset because column names
        // differ between models.
        currentModel = findModelClass(item.getTitle() + "");
        sortColumn = null;
        sortDescending = false;
        LogExporter.logInfo(TAG, "Click model: " + currentModel);
        renderTable();
        DrawerLayout drawer = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_kcdebug);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setBackgroundColor(Color.LTGRAY);
        toolbar.setTitleTextColor(Color.BLACK);
        DrawerLayout drawer = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, StringIds.navigation_drawer_open_kcdebug, StringIds.navigation_drawer_close_kcdebug);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(ViewIds.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Add classes to drawer menu
        for(Class<? extends RealmModel> c : MODEL_CLASSES) {
            // Each title is the display name that findModelClass turns back into the class.
            navigationView.getMenu().add(getModelName(c));
        }

        WebView wv = (WebView) findViewById(ViewIds.webview_kcdebug);
        // JavaScript must be on, or the header onclick handlers and ml.trigger never run.
        wv.getSettings().setJavaScriptEnabled(true);
        // This name must match the ml_web_bridge identifier the page script checks before calling
        // trigger.
        wv.addJavascriptInterface(new DebugBridge(this), "ml_web_bridge");

        // The drawer starts open because there is no table to show until a model is picked.
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.kcdebug, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
