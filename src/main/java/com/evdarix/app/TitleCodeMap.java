/*
 * Fixed lookup from title mids to the numeric-string codes that AppSettings.getReleaseLabel
 * returns as release labels. The constructor fills it once, and AppSettings keeps it in a static
 * field, so an edit here changes the label of every release of the matching title. Keys are
 * compared as exact strings, so a title whose mid is not listed gets no label.
 */
package com.evdarix.app;

import java.util.HashMap;

final class TitleCodeMap extends HashMap<String, String> {

    TitleCodeMap() {
        put("05fdbb33-f346-45e9-8b3e-7fb71a2d2b83", "5942");
        put("197bbeeb-d5cf-453d-aeff-0a27bdd29997", "5981");
        put("3e57a1ed-28c2-41e4-9265-8de246eae2c2", "5988");
        put("ed401411-defc-443a-8233-db04a5790a68", "5945");
        put("36475d0d-b599-46da-b456-5819d888a14b", "5948");
        put("9e8d6917-d204-4dbf-8e76-2b0813a6323a", "5951");
        put("e117032f-42dd-4823-91cf-54e47167bf6f", "5954");
        put("cc147cc3-5a90-4606-a9c8-da6d0204d2a0", "5957");
        put("b411b9dd-615b-4088-ad4c-b96cd95d81af", "5960");
        put("e127d438-7a2c-4886-b149-f740d92ac82c", "5963");
        put("15465eee-3e3d-4947-85af-9bd0d01fe0b6", "5966");
        // A null value gives the same result as a missing key: get returns null and the release
        // shows no label.
        put("672519bf-5a69-40bc-82de-9aae9b890393", null);
        put("ae17125b-15b6-4a97-af16-dc7f30bdbefe", "5969");
        put("198fb2b2-4a70-4a0d-9be3-3f4907a4bbba", "5972");
        put("0785c4d7-6fe6-488c-9416-dc980cf85c0c", "5975");
        put("962b9d6e-2184-4de8-98fc-69889b177601", "5978");
        // This title also maps to null, so its releases get no label.
        put("8b6bf7a7-96b0-47a7-956c-39f227881dd4", null);
        put("042b6515-706b-4e15-9677-3eda64641b8b", "6492");
        put("ac994ea1-59d6-4c18-ae37-0c4b3ca0d137", "6428");
        put("843c4878-5cdf-4eac-9011-26cc8e8505d0", "6498");
        put("54f71b7a-5b8f-471e-8a74-391bc21efeb9", "6449");
        put("4a7818f6-2a7a-4d59-ba1d-0e9efcc3fc2b", "6446");
        put("ebd1a05d-ad9c-45b1-8cf8-321741ca87cb", "6495");
        put("cb360b59-928a-4f90-aede-980a0551d980", "6477");
        put("d64bc564-bc73-4832-a52d-8d58c5c35b2a", "6532");
        put("d64bc564-bc73-4832-a52d-8d58c5c35b2a", "6529");
        put("3afbc8a6-d275-4f29-8bb8-fef80f5c265a", "6486");
        put("5a94f688-f930-40b5-8612-ed21e4ee171e", "6524");
        put("9311291a-f459-4ec1-86bf-f3eef79ec31c", "6511");
        put("48250944-f51a-4110-9945-b5a1e154c4f2", "6504");
        put("7095abd6-2967-4092-b2cf-c1dbb99e4162", "6480");
        put("67f6ba5d-2d7c-47b3-89d5-6bceefe05c3e", "6483");
        put("b3042b14-ea72-44eb-a8d0-60d764ab1fae", "6508");
        put("263fccea-c4da-4025-890d-84cf53ee92ed", "6489");
        put("5b1f351d-6efe-4e43-b3c5-8c2b419b1f67", "6517");
        put("cd9dadf0-f7b9-4d0c-bf0b-9979fcdd11b6", "6520");
        put("dc09a51e-77d8-4b61-82a8-8456b9b5e140", "6437");
    }
}
