/*
 * Connects a Play Billing client, asks it for the owned in-app products and stores a remove-ads
 * entitlement when a completed remove-ads purchase turns up, acknowledging it if needed. get hands
 * out one shared instance built on the application context. start opens the connection, and a
 * successful setup calls refreshPurchases. Both that query's callback and the client's
 * onPurchasesUpdated feed record, which is the only place the entitlement is written.
 */
package com.zalvato.mahjong

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Play Billing: connects once, queries the owned in-app purchases and records a remove-ads
 * purchase in RemoveAdsEntitlement. Without a billing service nothing is recorded.
 */
class BillingManager private constructor(private val app: Context) : PurchasesUpdatedListener {

    companion object {
        const val TAG = "BillingManager"
        /**
         * Product id looked for in each purchase's products list.
         */
        const val REMOVE_ADS = "remove_ads"
        private var instance: BillingManager? = null

        /**
         * Synchronized so two threads calling get at once cannot each build their own client; the
         * application context is stored rather than the caller's.
         */
        @Synchronized
        fun get(context: Context): BillingManager =
            instance ?: BillingManager(context.applicationContext).also { instance = it }
    }

    /**
     * Built once per instance with this object as listener, so purchases made later arrive at
     * onPurchasesUpdated; pending purchases are enabled for one-time products.
     */
    private val client: BillingClient = BillingClient.newBuilder(app)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Connects unless connected or connecting; runs on every onCreate of the menu. */
    fun start(activity: Activity) {
        // Only a DISCONNECTED client goes on, so repeated start calls while connecting or
        // connected do nothing.
        if (client.connectionState != BillingClient.ConnectionState.DISCONNECTED) return
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                Log.d(TAG, "setup: ${result.responseCode} ${result.debugMessage}")
                if (result.responseCode == BillingClient.BillingResponseCode.OK) refreshPurchases()
            }
            override fun onBillingServiceDisconnected() {
                // Only logged; nothing here reconnects.
                Log.d(TAG, "billing service disconnected")
            }
        })
    }

    fun refreshPurchases() {
        // A client that isn't ready skips the query rather than queueing it.
        if (!client.isReady) return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) record(purchases)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A null list or any non-OK code, such as a cancelled purchase, changes nothing.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) record(purchases)
    }

    private fun record(purchases: List<Purchase>) {
        for (p in purchases) {
            // Pending purchases fail the PURCHASED check, so they grant nothing until they
            // complete and are delivered again.
            if (REMOVE_ADS !in p.products || p.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            // Only ever set to true; nothing here takes the entitlement away.
            RemoveAdsEntitlement.setOwnsRemoveAds(app, true)
            // Play refunds a purchase that is not acknowledged within three days.
            if (!p.isAcknowledged) {
                client.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.purchaseToken).build()
                ) { r -> Log.d(TAG, "acknowledge: ${r.responseCode}") }
            }
        }
    }
}
