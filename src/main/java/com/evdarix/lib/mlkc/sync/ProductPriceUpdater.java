/*
 * Writes fetched prices into the local product records and recomputes the status of every issue
 * and term tied to each product. For each identifier the owner requested, it finds or creates the
 * product and copies the matching PriceInfo, or marks the product invalid when no price came back.
 * All of this runs inside one transaction, and then the owner completes with a
 * ProductsUpdatedEvent.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductPriceUpdater implements RealmTask {

	final FetchProductPricesTask owner;
	/**
	 * Maps a product identifier to its PriceInfo; an identifier with no entry here is marked
	 * INVALID.
	 */
	final Map prices;

	ProductPriceUpdater(FetchProductPricesTask owner, Map prices) {
		this.owner = owner;
		this.prices = prices;
	}

	@Override
	public void run(Realm realm) {

		realm.beginTransaction();
		for (String productIdentifier : owner.productIdentifiers) {

			PriceInfo priceInfo = (PriceInfo) prices.get(productIdentifier);

			KCProduct prod = (KCProduct) realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
			if (prod == null) {
				// A new product starts with status NONE, and the price step below replaces it with
				// VALID or INVALID in the same pass.
				prod = RealmBackupUtils.createWithObjectId(realm, KCProduct.class);
				prod.setProductIdentifier(productIdentifier);
				KCProduct.setStatus(prod, KCProduct.Status.NONE);
			}

			// A PriceInfo that is present but not valid still has its price fields copied, while
			// its status becomes INVALID.
			if (priceInfo == null) {
				LogExporter.logWarning(FetchProductPricesTask.TAG,
						( "Missing price info for product identifier: " + productIdentifier));
				KCProduct.setStatus(prod, KCProduct.Status.INVALID);
			} else {

				prod.setLocalizedPrice(priceInfo.priceString);
				prod.setPriceValue((float) priceInfo.priceValue);
				prod.setPriceCurrency(priceInfo.priceCurrency);
				KCProduct.setStatus(prod, priceInfo.valid ? KCProduct.Status.VALID : KCProduct.Status.INVALID);
			}

			// Every issue and term carrying this product identifier is recomputed, whether or not
			// a price was found.
			List<KCIssue> issues = new ArrayList<>(realm.where(KCIssue.class).equalTo("productIdentifier", productIdentifier).findAll());
			for (KCIssue issue : issues) {
				KCIssue.computeStatus(issue);
			}

			List<KCTerm> terms = new ArrayList<>(realm.where(KCTerm.class).equalTo("productIdentifier", productIdentifier).findAll());
			for (KCTerm term : terms) {
				KCTerm.computeStatus(term);
			}
		}

		realm.commitTransaction();

		// On prévient le monde qu'on est à jour
		owner.succeed(new ProductsUpdatedEvent());

	}

}
