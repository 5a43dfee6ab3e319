package com.evdarix.lib.mlkc.utilities.backup;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class RealmBackupUtils {

    private static final String TAG = RealmBackupUtils.class.getSimpleName();

    /**
     * One map, keyed by class alone, holds the methods found by createWithObjectId and
     * restoreRelations; getObjectId keeps its getters in objectIdGetterCache. A null value records
     * a failed lookup, so that lookup is not retried.
     */
    private static Map<Class<? extends RealmModel>, Method> methodCache;

    private static final Map<Class<? extends RealmModel>, Method> objectIdGetterCache = new HashMap<>();

    private static Map<Class<? extends RealmModel>, Method> getMethodCache() {
        // Created on first use.
        if (methodCache == null) methodCache = new HashMap<>();
        return methodCache;
    }

    // CREATE / FIND ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * Method <code>createWithObjectId.</code>
     * <p>
     * Permet de créer un objet dans Realm et d'initialiser automatiquement son identifiant
     * en utilisant la méthode <code>setObjectId(String)</code>.
     * </p>
     * Pour que l'identifiant de l'objet soit correctement initialisé, la classe doit posséder une
     * méthode publique <b>setObjectId(String)</b>.
     */
    public static <E extends RealmModel> E createWithObjectId(Realm realm, Class<E> clazz) {

        RealmModel object = realm.createObject(clazz);

        Map<Class<? extends RealmModel>, Method> methodCache = getMethodCache();

        // Get setObjectId() method for the model's class and cache it
        if (!methodCache.containsKey(clazz)) {
            // Reflection failures are only printed, never thrown. In that case the object is
            // returned without an id.
            Method setObjectId = null;
            try {
                setObjectId = clazz.getMethod("setObjectId", String.class);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // Null is cached too, so a class without a public setObjectId(String) is looked up
            // only once.
            methodCache.put(clazz, setObjectId);
        }

        // Get the cached method; it may be null if the lookup failed
        Method setObjectId = getMethodCache().get(clazz);

        // Set object id
        if (setObjectId != null) {
            try {
                setObjectId.invoke(object, generateObjectId());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return (E) object;
    }

    /**
     * Method <code>findByObjectId.</code>
     * <p>
     * Recherche un objet de la classe <code>clazz</code> en fonction de la valeur de son
     * champs <b>objectId</b>.
     * </p>
     * Les objets recherchés doivent posséder un champs <b>objectId</b> correspondant
     * à la valeur de la chaîne de caractères <code>objectId</code>.
     */
    public static <E extends RealmModel> E findByObjectId(Realm realm, Class<E> clazz, String objectId) {
        return realm.where(clazz).equalTo("objectId", objectId).findFirst();
    }

    public static String generateObjectId() {
        // Worked example: a UUID string has 36 characters. Dropping the four hyphens leaves 32 hex
        // digits, and substring(14) keeps the last 18.
        return UUID.randomUUID().toString().replace("-", "").substring(14);
    }

    public static String getObjectId(RealmModel object) {

        // Stays null when the class has no public getObjectId() or calling it fails.
        String objectId = null;
        Class<? extends RealmModel> clazz = object.getClass();

        // Get getObjectId() method for the model's class and cache it
        Map<Class<? extends RealmModel>, Method> methodCache = objectIdGetterCache;
        if (!methodCache.containsKey(clazz)) {
            Method getObjectId = null;
            try {
                getObjectId = clazz.getMethod("getObjectId");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            methodCache.put(object.getClass(), getObjectId);
        }

        // Get the cached method; it may be null if the lookup failed
        Method getObjectId = methodCache.get(clazz);

        // Get object id
        if (getObjectId != null) {
            try {
                objectId = (String) getObjectId.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return objectId;

    }

    // TO MAP ----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Converts a query result of realm model into an array of {@link Map}s.
     * Related objects are stored as their objectId, dates as timestamps, and lists are skipped.
     *
     * @param realmQuery the query result to process
     * @param <E>        the realm model class
     * @return list of {@code Map}s or empty list.
     */
    public static <E extends RealmModel> List<Map<String, Object>> toMapList(RealmResults<E> realmQuery) {

        List<Map<String, Object>> result;

        // An empty result gives Collections.emptyList(), which callers cannot modify.
        if (realmQuery.size() > 0) {

            // The getters come from the first element's class and are applied to every element, so
            // all rows are expected to share that class.
            Class<? extends RealmModel> clazz = realmQuery.get(0).getClass();

            // Get all the getter methods from our model class

            List<String> fieldNames = new ArrayList<>();
            List<Method> methods = new ArrayList<>();

            // Define a map to cache the method corresponding to each class
            HashMap<Class<?>, Method> getObjectId = new HashMap<>();

            // getDeclaredMethods lists only methods declared on this class, not inherited ones, in
            // no fixed order. methods and fieldNames are filled together, so index i pairs a
            // getter with its key.
            for (Method m : clazz.getDeclaredMethods()) {

                if (m.getName().startsWith("get") && !Modifier.isStatic(m.getModifiers())) {
                    // Regular Object
                    String field = m.getName().substring(3);
                    // Example: getIssueDate gives the key issueDate.
                    field = (field.substring(0, 1)).toLowerCase() + field.substring(1);
                    methods.add(m);
                    fieldNames.add(field);
                } else if (m.getName().startsWith("realmGet$") && !Modifier.isStatic(m.getModifiers())) {
                    // Realm proxy object
                    String field = m.getName().substring("realmGet$".length());
                    // Example: realmGet$title gives the key title as is. proxyState is the one
                    // name excluded.
                    if (field.equals("proxyState")) continue;
                    methods.add(m);
                    fieldNames.add(field);
                }
            }

            // Map our model getter method to entries and save them in an array of Maps
            result = new ArrayList<>();
            // The try wraps the whole loop. A failed invoke stops the conversion, and the maps
            // built so far are returned.
            try {
                for (E object : realmQuery) {
                    Map<String, Object> map = new HashMap<>();
                    int i = 0;
                    for (Method m : methods) {
                        Object val = m.invoke(object);
                        String field = fieldNames.get(i);

                        if (val instanceof RealmModel) {
                            Class<?> clazz1 = val.getClass();
                            // Per-call cache of realmGet$objectId for each related class.
                            // containsKey tells a cached null apart from a class not yet looked
                            // up.
                            Method getObjectIdMethod = getObjectId.get(clazz1);

                            // null is also returned when the key is cached with a null value
                            if (getObjectIdMethod == null && !getObjectId.containsKey(clazz1)) {
                                try {
                                    getObjectIdMethod = val.getClass().getDeclaredMethod("realmGet$objectId");
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                                getObjectId.put(clazz1, getObjectIdMethod);
                            }
                            // A related object is stored as its objectId rather than nested, which
                            // restoreRelations reads back with a lookup by objectId.
                            map.put(field, getObjectIdMethod.invoke(val));
                        } else if (val instanceof Date) {
                            // Example: a Date becomes its millisecond count, so restoreRelations
                            // can rebuild it with new Date(long).
                            map.put(field, ((Date) val).getTime());  // write timestamp
                        } else if (!(val instanceof RealmList)) {  // Skip lists
                            // Values of type RealmList are left out. Everything else goes in unchanged,
                            // nulls included.
                            map.put(field, val);
                        }

                        i++;
                    }
                    result.add(map);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {

            // Response is empty => return empty list
            result = Collections.emptyList();
        }

        return result;
    }

    // DELETE ----------------------------------------------------------------------------------------------------------------------------------------

    public static void deleteObject(Realm realm, RealmModel realmObject) {
        // Delete by searching for a corresponding objectId in DB.
        String objectId = getObjectId(realmObject);
        // Deletion matches on objectId, so an object without one is only logged.
        if (objectId != null) {
            realm.where(realmObject.getClass()).equalTo("objectId", objectId).findAll().deleteFromRealm(0);
        } else {
            LogExporter.logWarning(TAG, "Unable to delete object id for object of class " + realmObject.getClass());
        }
    }

    // RESTORE RELATIONS -----------------------------------------------------------------------------------------------------------------------------

    /**
     * Restore list objects as {@link Map}s for {@code clazz} into its local DB.
     */
    public static <E extends RealmModel> void restoreObjects(Realm realm, Class<E> clazz, List<Map<String, Object>> objects) {
        // Sets every field, relations included. A relation whose target class is restored later
        // needs the second pass with objectsOnly set to true.
        restoreRelations(realm, clazz, objects, false);
    }

    /**
     * With objectsOnly true, only setters taking a RealmModel are called, so the same maps can be replayed
     * to link relations. A key missing from a row leaves that field untouched, while a key mapped
     * to null sets null.
     */
    public static <E extends RealmModel> void restoreRelations(Realm realm, Class<E> clazz, List<Map<String, Object>> objects, boolean objectsOnly) {

        boolean isInTransaction = realm.isInTransaction();
        // The closing call at the end runs only when this method made the opening call here. A
        // bracket opened by the caller is left for the caller to close.
        if (!isInTransaction) realm.beginTransaction();

        // Get all our property setter methods for the model

        List<String> fieldNames = new ArrayList<>();
        List<Method> methods = new ArrayList<>();

        // Used only in log lines. Example: KCTitleRealmProxy becomes KCTitle.
        String clazzName = clazz.getSimpleName().replace("RealmProxy", "");

        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().startsWith("set") && !Modifier.isStatic(m.getModifiers())) {
                // Regular Object
                String field = m.getName().substring(3);
                field = (field.substring(0, 1)).toLowerCase() + field.substring(1);
                methods.add(m);
                fieldNames.add(field);
            } else if (m.getName().startsWith("realmSet$") && !Modifier.isStatic(m.getModifiers())) {
                // Realm proxy object
                String field = m.getName().substring("realmSet$".length());
                if (field.equals("proxyState")) continue;
                methods.add(m);
                fieldNames.add(field);
            }
        }

        // Get the object's objectId setter method and cache it
        Map<Class<? extends RealmModel>, Method> methodCache = getMethodCache();
        if (!methodCache.containsKey(clazz)) {
            Method setObjectId = null;
            try {
                setObjectId = clazz.getMethod("realmSet$objectId", String.class);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            methodCache.put(clazz, setObjectId);
        }

        // Get the cached objectId setter
        Method setObjectId = getMethodCache().get(clazz);

        try {
            for (Map<String, Object> map : objects) {

                // Get or create object

                String objectId = NestedMapAccessor.getNonEmptyString(map, "objectId");
                // A row without a non-empty objectId cannot be matched or created, so it is
                // skipped.
                if (objectId == null) {
                    LogExporter.logWarning(TAG, "Skipping serializable object because objectId is invalid or missing");
                    continue;
                }
                E object = realm.where(clazz).equalTo("objectId", objectId).findFirst();

                // If object not found, create it
                if (object == null) {
                    object = realm.createObject(clazz);
                    // The new object keeps the backed-up objectId, so restoring the same row again
                    // updates it instead of creating another.
                    setObjectId.invoke(object, objectId);
                    LogExporter.logDebug(TAG, "Create object: " + clazzName + "@" + objectId);
                } else {
                    LogExporter.logDebug(TAG, "Update object: " + clazzName + "@" + objectId);
                }

                int i = 0;

                for (Method m : methods) {
                    String fieldName = fieldNames.get(i);
                    // Every collected setter takes one parameter, and its type picks the
                    // conversion below.
                    Class<?> fieldType = m.getParameterTypes()[0];

                    if (RealmModel.class.isAssignableFrom(fieldType)) {

                        if (map.containsKey(fieldName)) {
                            // Nullable Object
                            if (map.get(fieldName) != null) {
                                Class<? extends RealmModel> fieldClazz = (Class<? extends RealmModel>) fieldType;
                                // The stored value is cast to String, matching how toMapList
                                // writes a relation as the target's objectId.
                                RealmModel val = (RealmModel) realm.where(fieldClazz).equalTo("objectId", (String) map.get(fieldName)).findFirst();
                                m.invoke(object, val);
                            } else {
                                m.invoke(object, (Object) null);
                            }
                        }
                    } else if (!objectsOnly) {

                        if (Date.class.isAssignableFrom(fieldType)) {
                            if (map.containsKey(fieldName)) {
                                // Nullable Object
                                if (map.get(fieldName) != null) {
                                    // Reverses toMapList. Example: 1000 becomes a Date one second
                                    // after the epoch.
                                    Date val = new Date(SafeCasts.asLong(map.get(fieldName))); // number of millis since Jan. 1, 1970
                                    m.invoke(object, val);
                                } else {
                                    m.invoke(object, (Object) null);
                                }
                            }
                        } else if (Long.class.isAssignableFrom(fieldType)) {
                            if (map.containsKey(fieldName)) {
                                // Converted through SafeCasts, so a map value of another numeric
                                // type still fits the Long parameter.
                                m.invoke(object, SafeCasts.asLong(map.get(fieldName)));
                            }
                        } else if (Integer.class.isAssignableFrom(fieldType)) {
                            if (map.containsKey(fieldName)) {
                                // Same conversion for Integer parameters.
                                m.invoke(object, SafeCasts.asInt(map.get(fieldName)));
                            }
                        } else {
                            if (map.containsKey(fieldName)) {
                                m.invoke(object, map.get(fieldName));
                            }
                        }
                    }

                    i++;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Ends only what this method began.
        if (!isInTransaction) realm.commitTransaction();
    }

}
