package com.evdarix.lib.mlkc.model.module;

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

import io.realm.annotations.RealmModule;

/**
 * The schema of the library's own realm (mlkc.realm): its 14 models only, so the app's default
 * module cannot clash with it.
 */
@RealmModule(library = true, classes = {KCCategory.class, KCConsumable.class, KCIssue.class, KCIssueArticle.class, KCIssueRelease.class,
        KCMember.class, KCProduct.class, KCRight.class, KCSale.class, KCSetting.class, KCTerm.class, KCTicket.class, KCTitle.class,
        KCVersion.class})
public class KCRealmModule {
}
