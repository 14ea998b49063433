/*
 * Packs a deferred call into one Runnable. Each constructor overload stores two objects and fixes
 * an integer type, and run() switches on that type, casts the two fields back and does the
 * matching work. The branches cover billing-client listener callbacks and a timeout that cancels a
 * slow Future, a messenger IPC connection and request timeout, measurement start-up and upload
 * setup, continuation and listener callbacks for Play services tasks, an asset-pack extraction
 * loop, and plain forwarding calls. An instance holds nothing but its three final fields. Shared
 * state lives in the target and payload objects, and several branches take those objects' locks
 * before reading or changing them.
 */
package app.codec;

import a7.d1_2;
import a7.h1_2;
import a7.j1_2;
import a7.k1_2;
import a7.n1_2;
import a7.p1_2;
import a7.q1_2;
import a7.r0_2;
import a7.v1_2;
import a7.y0_2;
import a7.z0_2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzp;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import q5.l8_2;
import q5.o8_2;
import q5.u0_2;

import u5.b5_2;
import u5.d3_2;
import u5.f6_2;
import u5.g5_2;
import u5.h5_2;
import u5.j4_2;
import u5.k3_2;
import u5.l4_2;
import u5.l6_2;
import u5.m6_2;
import u5.n3_2;
import u5.q4_2;
import u5.s3_2;
import u5.s5_2;
import u5.t2_2;
import u5.t5_2;
import u5.t6_2;
import u5.u5_2;
import u5.v6_2;
import u5.w2_2;
import u5.y3_2;
import u5.z2_2;
import u5.z6_2;

/**
 * All three fields are final and set once by a constructor, so one instance always performs the
 * same task with the same two objects each time run() is called.
 */
public final class DispatchRunnable implements Runnable {
    // 字段
    // Selects which of the bound tasks run() performs
    public final int type;
    /**
     * Holds one of the two constructor arguments. Which one depends on the overload, so run() must
     * cast it exactly as its constructor stored it, or the cast throws ClassCastException when the
     * task runs.
     */
    public final Object target;
    /**
     * Holds the other constructor argument. For some overloads it is the first parameter and for
     * others the second; see the constructors before changing any case in run().
     */
    public final Object payload;
    // 构造器
    public DispatchRunnable(a7.o_2 packService, Bundle bundle) {this.type = 23;this.target = packService;this.payload = bundle;}
    public DispatchRunnable(a7.o_2 packService, AssetPackState state) {this.type = 24;this.target = packService;this.payload = state;}
    public DispatchRunnable(d1_2 sink, Intent intent) {this.type = 25;this.target = sink; this.payload = intent;}
    public DispatchRunnable(k1_2 dispatcher, j1_2 data) {this.type =26; this.target = dispatcher; this.payload = data;}
    public DispatchRunnable(q1_2 st, p1_2 data) {this.type = 27; this.target = st; this.payload = data;}
    public DispatchRunnable(com.google.android.gms.cloudmessaging.d_2 connection, z4.i_2 request) {this.type=6; this.target = connection; this.payload = request;}
    public DispatchRunnable(com.google.android.gms.cloudmessaging.d_2 connection, IBinder binder) {this.type = 5;this.target = connection;this.payload = binder;}
    /**
     * This overload and several below store the first argument in payload and the second in
     * target, the reverse of the overloads above. The cases in run() for these types cast
     * accordingly.
     */
    public DispatchRunnable(AppMeasurementDynamiteService sink, androidx.appcompat.widget.y_2 state) {this.type =14; this.payload = sink; this.target = state;}
    public DispatchRunnable(com.google.android.gms.measurement.internal.d_2 measurement, q4_2 config) {this.type = 8; this.payload = measurement;this.target = config;}
    public DispatchRunnable(i7.d_2 registration, i7.i_2 task) { this.type = 28;payload = registration;target = task;}
    /**
     * Takes the same pair as the type 28 overload. The extra parameter only selects this overload,
     * giving type 29, which run() handles in its default branch.
     */
    public DispatchRunnable(i7.d_2 registration, i7.i_2 task, android.support.v4.media.a_2 marker) {this.type =29; this.payload = registration; this.target = task;}
    public DispatchRunnable(l6_2 uploader, m6_2 config) {this.type = 15; this.payload = uploader; this.target = config;}
    public DispatchRunnable(l6_2 uploader, Runnable runnable) {this.type = 13; this.target = uploader; this.payload = runnable;}
    public DispatchRunnable(s5_2 connection, ComponentName componentName) {this.type = 12;this.payload = connection;this.target = componentName;}
    public DispatchRunnable(t5_2 client, h5_2 screen) {this.type = 11;this.payload = client;this.target = screen;}
    public DispatchRunnable(b5_2 events, Boolean b) {this.type = 10;this.payload = events;this.target = b;}
    public DispatchRunnable(j4_2 scheduler, u5.b_2 event) {this.type = 9;this.payload = scheduler;this.target = event;}
    public DispatchRunnable(u5.k_2 delayedTask, l4_2 worker) {this.type = 7;this.payload = delayedTask; this.target = worker;}
    public DispatchRunnable(Future future, Runnable runnable) {this.type = 3;this.target = future; this.payload = runnable;}
    public DispatchRunnable(g_2 client, v_2 listener) {this.type =2; this.target = client;this.payload=listener;}
    public DispatchRunnable(g_2 client, b_2 listener) {this.type = 1;this.target = client;this.payload = listener;}
    public DispatchRunnable(g_2 client, n_2 result) {this.type = 4;this.target = client; this.payload = result;}
    public DispatchRunnable(g_2 client, t_2 listener) {this.type = 0; this.target = client; this.payload = listener;}
    public DispatchRunnable(w5.j_2 continuation, w5.g_2 task) {this.type =16; this.payload = continuation;this.target = task;}
    /**
     * The extra parameter only tells this overload apart from the type 16 one. Type 17 expects the
     * continuation to return a task rather than a value.
     */
    public DispatchRunnable(w5.j_2 continuation, w5.g_2 task, android.support.v4.media.a_2 marker) {this.type = 17;this.payload = continuation;this.target = task;}
    public DispatchRunnable(com.google.android.gms.tasks.d_2 listener, w5.g_2 task) {this.type = 19;this.payload = listener;this.target = task;}
    public DispatchRunnable(com.google.android.gms.tasks.c_2 listener, w5.g_2 task) {this.type = 18; this.payload=listener; this.target=task;}
    public DispatchRunnable(com.google.android.gms.tasks.e_2 listener, w5.g_2 task) {this.type = 20;this.payload = listener; this.target = task;}
    /**
     * The extra parameter only selects this overload. Type 21 calls the continuation with the
     * task's i() value and also handles cancellation.
     */
    public DispatchRunnable(w5.j_2 continuation, w5.g_2 task, android.support.v4.media.b_2 marker) {this.type = 21;this.payload = continuation;this.target = task;}
    public DispatchRunnable(com.google.android.gms.tasks.g_2 task, Callable callable) {this.type = 22; this.target = task;this.payload = callable;}
    // 方法
    @Override
    public final void run() {
        // Every type a constructor can set has its own case here except 29, so the default branch
        // is reached only for type 29.
        switch (this.type) {
            case 0:
                // Sends the same n_2 constant through the client's f field, then hands it to the
                // listener together with a new empty list.
                n_2 result = d0_2.k;
                ((g_2) target).f.o(e.a_2.f(24, 7, result));
                ((t_2) payload).c(result, new ArrayList<>());
                return;
            case 1:
                // Same pattern as case 0, but the constant is passed to the listener's a field
                // through A() and no list is involved.
                n_2 result1 = d0_2.k;
                ((g_2) target).f.o(e.a_2.f(24, 3, result1));
                ((h_2) payload).a.A(result1);
                return;
            case 2:
                // Same pattern as case 0, with the listener given a fixed value from the
                // play_billing package instead of a list.
                n_2 result2 = d0_2.k;
                ((g_2) target).f.o(e.a_2.f(24, 9, result2));
                r5.a_2 purchases = com.google.android.gms.internal.play_billing.g0_2.q;
                ((k_2) payload).a(result2, com.google.android.gms.internal.play_billing.b_2.t);
                return;
            case 3:
                // Watchdog task: when run after a delay, it stops a Future that is still working
                // and then runs the optional fallback.
                Future future = (Future) target;
                Runnable run = (Runnable) payload;
                // A Future that has already finished or been cancelled is left alone and the
                // fallback is not run.
                if (!future.isDone() && !future.isCancelled()) {
                    // The true argument lets cancel interrupt the thread running the task.
                    future.cancel(true);
                    r5.l_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    // The fallback may be null, in which case only the cancel and the log happen.
                    if (run != null) {
                        run.run();
                    }
                    return;
                }
                return;
            case 4:
                // Hands the payload result to the listener stored under the client's d.r, with
                // null as the second argument. When that listener is absent, the branch only logs.
                if (((i0_2) ((g_2) target).d.r).a != null) {
                    ((i0_2) ((g_2) target).d.r).a.d((n_2) payload, null);
                } else {
                    Objects.requireNonNull((i0_2) ((g_2) target).d.r);
                    r5.l_2.e("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            case 5:
                handleServiceConnected();
                return;
            case 6:
                timeOutRequest();
                return;
            case 7:
                // Calls f() on the worker first; the branch below then either reposts or runs the
                // pending work.
                l4_2 worker = (l4_2) target;
                worker.f();
                if (q1.a_2.b()) {
                    // When q1.a_2.b() is true, the whole runnable is handed back to the worker's
                    // b() scheduler instead of running the pending work now, so it may run again
                    // later.
                    worker.b().r(this);
                } else {
                    // Reads and clears the timestamp c in one pass, so b() runs only if c was
                    // non-zero. A second run after c is cleared does nothing.
                    boolean pending = ((u5.k_2) payload).c != 0L;
                    ((u5.k_2) payload).c = 0L;
                    if (pending) {
                        ((u5.k_2) payload).b();
                    }
                }
                return;
            case 8: {
                com.google.android.gms.measurement.internal.d_2 measurement = (com.google.android.gms.measurement.internal.d_2) payload;
                q4_2 config = (q4_2) target;
                // Builds the measurement components in a fixed order. Each one is created, has j()
                // called, and only then is stored on measurement, so later steps can rely on every
                // earlier field being set.
                measurement.b().h();
                Objects.requireNonNull(measurement.g.a);
                u5.l_2 metadataStore = new u5.l_2(measurement);
                metadataStore.l();
                measurement.v = metadataStore;
                com.google.android.gms.measurement.internal.a_2 idProvider = new com.google.android.gms.measurement.internal.a_2(measurement,
                        config.f);
                idProvider.j();
                measurement.w = idProvider;
                z2_2 localData = new z2_2(measurement);
                localData.j();
                measurement.t_3 = localData;
                t5_2 serviceClient = new t5_2(measurement);
                serviceClient.j();
                measurement.u = serviceClient;
                measurement.l.m();
                measurement.h.m();
                com.google.android.gms.measurement.internal.a_2 appInfo = measurement.w;
                // Guards against a second start-up on the same measurement object: once appInfo.b
                // is true, running this task again throws.
                if (appInfo.b) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                appInfo.l();
                // F counts components that finished starting. The check at the E comparison below
                // warns, without stopping, when the count differs from E.
                appInfo.a.F.incrementAndGet();
                appInfo.b = true;
                d3_2 infoLog = measurement.d().l;
                measurement.g.q();
                infoLog.d("App measurement initialized, version", 42097L);
                measurement.d().l.c("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appId = idProvider.m();
                // The faster debug mode hints are logged only when measurement.b is empty. Which
                // hint is logged depends on whether R accepts the app id.
                if (TextUtils.isEmpty(measurement.b)) {
                    if (measurement.B().R(appId)) {
                        measurement.d().l.c("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    } else {
                        d3_2 debugLog = measurement.d().l;
                        String appIdText = String.valueOf(appId);
                        debugLog.c(appIdText.length() != 0
                                ? "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                .concat(appIdText)
                                : new String("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "));
                    }
                }
                measurement.d().m.c("Debug-level message logging enabled");
                if (measurement.E != measurement.F.get()) {
                    measurement.d().f.e("Not all components initialized", measurement.E, measurement.F.get());
                }
                measurement.x = true;
                // Consent setup: picks a default consent and a source code, starting from source
                // 100, and writes them only if a default was found.
                u0_2 initParams = ((q4_2) target).g;
                measurement.b().h();
                u5.g_2 consent = measurement.u().p();
                com.google.android.gms.measurement.internal.c_2 consentStore = measurement.u();
                consentStore.h();
                SharedPreferences preferences = consentStore.o();
                int consentSource = 100;
                // The stored consent source also defaults to 100 when the preference is missing.
                int storedSource = preferences.getInt("consent_source", 100);
                u5.f_2 adSettings = measurement.g;
                Boolean adStorage = adSettings.t("google_analytics_default_allow_ad_storage");
                u5.f_2 analyticsSettings = measurement.g;
                Boolean analyticsStorage = analyticsSettings.t("google_analytics_default_allow_analytics_storage");
                u5.g_2 defaultConsent;
                // By operator precedence this reads as (both manifest flags null) OR NOT u(-10).
                // So the manifest defaults in the else branch apply only when at least one flag is
                // set and u(-10) returns true.
                if (adStorage == null && analyticsStorage == null || !measurement.u().u(-10)) {
                    if (!TextUtils.isEmpty(measurement.r().n())
                            && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                        measurement.w().w(u5.g_2.c, -10, measurement.G);
                        defaultConsent = null;
                    } else {
                        o8_2.q.a().a();
                        // Otherwise the consent in the init parameters' v field is used, but only
                        // if u(30) is true and either flag r0 is off or no app id is known.
                        if ((!measurement.g.v(null, t2_2.r0) || TextUtils.isEmpty(measurement.r().n())) && initParams != null && initParams.v != null
                                && measurement.u().u(30)) {
                            defaultConsent = u5.g_2.a(initParams.v);
                            // A parsed consent equal to the fixed value c is discarded, so nothing
                            // is written and the source stays at 100.
                            if (!defaultConsent.equals(u5.g_2.c)) {
                                consentSource = 30;
                            } else {
                                defaultConsent = null;
                            }
                        } else {
                            defaultConsent = null;
                        }
                    }
                } else {
                    // Example: ad storage true and analytics storage null, with u(-10) true,
                    // produce consent (true, null) with source -10.
                    defaultConsent = new u5.g_2(adStorage, analyticsStorage);
                    consentSource = -10;
                }
                // Only a chosen default is written and replaces the consent read from storage. y()
                // below is applied in every case.
                if (defaultConsent != null) {
                    measurement.w().w(defaultConsent, consentSource, measurement.G);
                    consent = defaultConsent;
                }
                measurement.w().y(consent);
                // A first-open time of 0 means none is stored yet, so G is persisted once and
                // later start-ups skip this.
                if (measurement.u().e.a() == 0L) {
                    measurement.d().n.d("Persisting first open", measurement.G);
                    measurement.u().e.b(measurement.G);
                }
                v6_2 dmaState = measurement.w().n;
                // When both checks on the w().n state pass, the stored value u().t is cleared.
                if (dmaState.b() && dmaState.c()) {
                    dmaState.a.u().t.b(null);
                }
                // When i() is false nothing is uploaded. If g() is true, the missing permissions
                // and components are logged as the reasons.
                if (!measurement.i()) {
                    if (measurement.g()) {
                        if (!measurement.B().Q("android.permission.INTERNET")) {
                            measurement.d().f.c("App is missing INTERNET permission");
                        }
                        if (!measurement.B().Q("android.permission.ACCESS_NETWORK_STATE")) {
                            measurement.d().f.c("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        // Receiver and service registration are checked only when neither j5.c_2
                        // c() nor settings z() returns true.
                        if (!j5.c_2.a(measurement.a).c() && !measurement.g.z()) {
                            if (!com.google.android.gms.measurement.internal.f_2.W(measurement.a)) {
                                measurement.d().f.c("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!com.google.android.gms.measurement.internal.f_2.X(measurement.a)) {
                                measurement.d().f.c("AppMeasurementService not registered/enabled");
                            }
                        }
                        // This line sits inside the g() check, so it is logged whenever g() is
                        // true, whichever permissions were found.
                        measurement.d().f.c("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // Labeled block so that the id comparison and storage can be skipped with
                    // break when neither app id is known.
                    appIdCheck: {
                        // Nothing to compare when neither app id is known
                        if (TextUtils.isEmpty(measurement.r().n())) {
                            com.google.android.gms.measurement.internal.a_2 currentInfo = measurement.r();
                            currentInfo.i();
                            if (TextUtils.isEmpty(currentInfo.l)) {
                                break appIdCheck;
                            }
                        }
                        com.google.android.gms.measurement.internal.f_2 utils = measurement.B();
                        String gmpAppId = measurement.r().n();
                        com.google.android.gms.measurement.internal.c_2 gmpStore = measurement.u();
                        gmpStore.h();
                        String storedGmpAppId = gmpStore.o().getString("gmp_app_id", null);
                        com.google.android.gms.measurement.internal.a_2 admobInfo = measurement.r();
                        admobInfo.i();
                        String admobAppId = admobInfo.l;
                        com.google.android.gms.measurement.internal.c_2 admobStore = measurement.u();
                        admobStore.h();
                        // Z compares the current ids with the ones stored last time. A change
                        // wipes the stored measurement state before the new ids are saved.
                        if (utils.Z(gmpAppId, storedGmpAppId, admobAppId, admobStore.o().getString("admob_app_id", null))) {
                            measurement.d().l.c("Rechecking which service to use due to a GMP App Id change");
                            com.google.android.gms.measurement.internal.c_2 resetStore = measurement.u();
                            resetStore.h();
                            // The deferred collection value is read before the clear and written
                            // back after it, so the wipe keeps it.
                            Boolean deferredCollection = resetStore.q();
                            SharedPreferences.Editor resetEditor = resetStore.o().edit();
                            // Clears every key in these preferences, including the stored ids,
                            // first-open time and consent source read above.
                            resetEditor.clear();
                            resetEditor.apply();
                            if (deferredCollection != null) {
                                resetStore.r(deferredCollection);
                            }
                            measurement.s().m();
                            measurement.u.x();
                            measurement.u.w();
                            // After the wipe, first open is reset to G and u().f is cleared, so
                            // state tied to the old id does not carry over.
                            measurement.u().e.b(measurement.G);
                            measurement.u().f.b(null);
                        }
                        // The current ids are saved on every start-up that reaches here, whether
                        // or not they changed. The next comparison then uses these values.
                        com.google.android.gms.measurement.internal.c_2 gmpIdStore = measurement.u();
                        String newGmpAppId = measurement.r().n();
                        gmpIdStore.h();
                        SharedPreferences.Editor gmpEditor = gmpIdStore.o().edit();
                        gmpEditor.putString("gmp_app_id", newGmpAppId);
                        gmpEditor.apply();
                        com.google.android.gms.measurement.internal.c_2 admobIdStore = measurement.u();
                        com.google.android.gms.measurement.internal.a_2 newAdmobInfo = measurement.r();
                        newAdmobInfo.i();
                        String newAdmobAppId = newAdmobInfo.l;
                        admobIdStore.h();
                        SharedPreferences.Editor admobEditor = admobIdStore.o().edit();
                        admobEditor.putString("admob_app_id", newAdmobAppId);
                        admobEditor.apply();
                    }
                    // When the stored consent's g() is false, the stored value u().f is cleared
                    // before it is copied into w().g just below.
                    if (!measurement.u().p().g()) {
                        measurement.u().f.b(null);
                    }
                    b5_2 events = measurement.w();
                    String storedValue = measurement.u().f.a();
                    events.g.set(storedValue);
                    l8_2.c();
                    // Under flag i0 the class loader is probed for the remote config class. If the
                    // class is missing and rollout state is stored in s, that state is cleared and
                    // a warning is logged.
                    if (measurement.g.v(null, t2_2.i0)) {
                        com.google.android.gms.measurement.internal.e_2 helper = measurement.B();
                        try {
                            helper.a.a.getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException e) {
                            if (!TextUtils.isEmpty(measurement.u().s.a())) {
                                measurement.d().i.c("Remote config removed with active feature rollouts");
                                measurement.u().s.b(null);
                            }
                        }
                    }
                    // With no app id of either kind, start-up stops here after setting m. The
                    // collection, upload and bundle steps below are skipped.
                    if (TextUtils.isEmpty(measurement.r().n())) {
                        com.google.android.gms.measurement.internal.a_2 latestInfo = measurement.r();
                        latestInfo.i();
                        if (TextUtils.isEmpty(latestInfo.l)) {
                            measurement.u().m.a(true);
                            return;
                        }
                    }
                    boolean enabled = measurement.g();
                    SharedPreferences collectionPrefs = measurement.u().c;
                    // Null preferences count as the key being absent. The deferred flag is then
                    // stored as the opposite of enabled, unless settings x() returns true.
                    if ((collectionPrefs == null ? true : !collectionPrefs.contains("deferred_analytics_collection")) && !measurement.g.x()) {
                        measurement.u().s(!enabled);
                    }
                    if (enabled) {
                        measurement.w().G();
                    }
                    measurement.A().d.a();
                    measurement.z().y(new AtomicReference<>());
                    t5_2 client = measurement.z();
                    Bundle savedBundle = measurement.u().v.a();
                    client.h();
                    client.i();
                    t6_2 appData = client.q(false);
                    // Sends the bundle saved in u().v to the service client together with app data
                    // built from q(false). h() and i() run first.
                    client.t(new l0_2(client, appData, savedBundle));
                }
                // Set on every path that reaches the end of case 8, including the path where i()
                // is false.
                measurement.u().m.a(true);
                return;
            }
            case 9:
                ((j4_2) payload).a.a();
                if (((u5.b_2) target).r.L() == null) {
                    l6_2 uploader = ((j4_2) payload).a;
                    u5.b_2 event = (u5.b_2) target;
                    Objects.requireNonNull(uploader);
                    String eventAppId = event.p;
                    // A null app id on the event throws here. If no app data is found for the id,
                    // the event is dropped without sending.
                    Objects.requireNonNull(eventAppId, "null reference");
                    t6_2 appData = uploader.y(eventAppId);
                    if (appData != null) {
                        uploader.n(event, appData);
                    }
                } else {
                    l6_2 uploader = ((j4_2) payload).a;
                    u5.b_2 event = (u5.b_2) target;
                    Objects.requireNonNull(uploader);
                    String eventAppId = event.p;
                    Objects.requireNonNull(eventAppId, "null reference");
                    t6_2 appData = uploader.y(eventAppId);
                    if (appData != null) {
                        uploader.q(event, appData);
                    }
                }
                return;
            case 10:
                ((b5_2) payload).C((Boolean) target, true);
                return;
            case 11:
                // Without a bound service (d is null), the screen is not sent and only a warning
                // is logged.
                if (((t5_2) payload).d == null) {
                    ((t5_2) payload).a.d().f.c("Failed to send current screen to service");
                    return;
                } else {
                    try {
                        // A null screen is sent as 0L and two nulls, so the service is still
                        // called with the package name.
                        if ((h5_2) target == null) {
                            ((t5_2) payload).d.j(0L, null, null, ((t5_2) payload).a.a.getPackageName());
                        } else {
                            w2_2 service = ((t5_2) payload).d;
                            h5_2 screen = (h5_2) target;
                            service.j(screen.c, screen.a, screen.b, ((t5_2) payload).a.a.getPackageName());
                        }
                        ((t5_2) payload).s();
                        return;
                    } catch (RemoteException e) {
                        ((t5_2) payload).a.d().f.d("Failed to send current screen to the service", e);
                        return;
                    }
                }
            case 12:
                // Calls the static t5_2.v with the connection's r field and the component name.
                t5_2.v(((s5_2) payload).r, ((ComponentName) target));
                return;
            case 13:
                ((l6_2) target).a();
                l6_2 uploadRunner = (l6_2) target;
                Runnable runnable = (Runnable) payload;
                uploadRunner.b().h();
                // The list p is created on first use. Each run appends its runnable, so the same
                // runnable posted twice is queued twice.
                if (uploadRunner.p == null) {
                    uploadRunner.p = new ArrayList<>();
                }
                uploadRunner.p.add(runnable);
                ((l6_2) target).t();
                return;
            case 14:
                ((AppMeasurementDynamiteService) payload).a.w().x((androidx.appcompat.widget.y_2) target);
                return;
            case 15:
                l6_2 uploader = (l6_2) payload;
                // Upload setup follows the same pattern as case 8: each part is created, has j()
                // called and is then stored. The order matters because later parts are built from
                // the uploader holding the earlier ones.
                uploader.b().h();
                uploader.k = new s3_2(uploader);
                u5.j_2 database = new u5.j_2(uploader);
                database.j();
                uploader.c = database;
                u5.f_2 uploadSettings = uploader.K();
                y3_2 host = uploader.a;
                Objects.requireNonNull(host, "null reference");
                uploadSettings.c = host;
                u5_2 uploadState = new u5_2(uploader);
                uploadState.j();
                uploader.i = uploadState;
                z6_2 uploadUtils = new z6_2(uploader);
                uploadUtils.j();
                uploader.f = uploadUtils;
                g5_2 sessionStore = new g5_2(uploader);
                sessionStore.j();
                uploader.h = sessionStore;
                f6_2 uploadQueue = new f6_2(uploader);
                uploadQueue.j();
                uploader.e = uploadQueue;
                uploader.d = new k3_2(uploader);
                // q and r are compared only to log a warning when they differ; setup continues
                // either way.
                if (uploader.q != uploader.r) {
                    uploader.d().f.e("Not all upload components initialized", uploader.q, uploader.r);
                }
                uploader.m = true;
                l6_2 uploadService = (l6_2) payload;
                uploadService.b().h();
                u5.j_2 db = uploadService.c;
                l6_2.I(db);
                app.deck.list.T();
                // The first-open time is stored only when none exists yet, using the wall clock.
                // The clock from e() is only checked for null.
                if (uploadService.i.i.a() == 0L) {
                    n3_2 firstOpen = uploadService.i.i;
                    h5.c_2 clock = (h5.c_2) uploadService.e();
                    Objects.requireNonNull(clock);
                    firstOpen.b(System.currentTimeMillis());
                }
                // D() runs last, after the upload components are stored and the first-open time is
                // set.
                uploadService.D();
                return;
            case 16:
                // If the source task's k() is true, the continuation is skipped and the result
                // task gets r() instead.
                if (((w5.g_2) target).k()) {
                    ((w5.j_2) payload).s.r();
                    return;
                }
                Object continuationResult;
                try {
                    // Runs the continuation on the finished task. Its return value completes the
                    // result task s through q().
                    continuationResult = ((w5.a_2) ((w5.j_2) payload).r).e((w5.g_2) target);
                } catch (RuntimeExecutionException e) {
                    // A RuntimeExecutionException is unwrapped so that s fails with the underlying
                    // Exception. A non-Exception cause leaves the wrapper itself as the failure.
                    if (e.getCause() instanceof Exception) {
                        ((w5.j_2) payload).s.p((Exception) e.getCause());
                        return;
                    } else {
                        ((w5.j_2) payload).s.p(e);
                        return;
                    }
                } catch (Exception e) {
                    ((w5.j_2) payload).s.p(e);
                    return;
                }
                ((w5.j_2) payload).s.q(continuationResult);
                return;
            case 17:
                w5.g_2 nextTask;
                try {
                    // Same exception handling as case 16, but the continuation returns another
                    // task, whose outcome is passed on below.
                    nextTask = (w5.g_2) ((w5.a_2) ((w5.j_2) payload).r).e((w5.g_2) target);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((w5.j_2) payload).s.p((Exception) e.getCause());
                        return;
                    } else {
                        ((w5.j_2) payload).s.p(e);
                        return;
                    }
                } catch (Exception e) {
                    ((w5.j_2) payload).s.p(e);
                    return;
                }
                // A continuation that returns null fails the result with a NullPointerException
                // instead of waiting on anything.
                if (nextTask == null) {
                    ((w5.j_2) payload).f(new NullPointerException("Continuation returned null"));
                } else {
                    // Registers the payload three times on the returned task, through d, c and a,
                    // all on w5.i_2.b. Each outcome of nextTask then reaches the payload.
                    Executor executor = w5.i_2.b;
                    nextTask.d(executor, (w5.j_2) payload);
                    nextTask.c(executor, (w5.j_2) payload);
                    nextTask.a(executor, (w5.j_2) payload);
                }
                return;
            case 18:
                // Reads r and calls it while holding the lock q, so any other code that locks q
                // cannot change r during the call. A null r means the callback is skipped.
                synchronized (((com.google.android.gms.tasks.c_2) payload).q) {
                    if (((com.google.android.gms.tasks.c_2) payload).r != null) {
                        ((com.google.android.gms.tasks.c_2) payload).r.a((w5.g_2) target);
                        return;
                    }
                    return;
                }
            case 19:
                // Same locking as case 18, but the listener receives h() from the task rather than
                // the task itself.
                synchronized (((com.google.android.gms.tasks.d_2) payload).q) {
                    if (((com.google.android.gms.tasks.d_2) payload).r != null) {
                        ((com.google.android.gms.tasks.d_2) payload).r.f(((w5.g_2) target).h());
                        return;
                    }
                    return;
                }
            case 20:
                completeTask();
                return;
            case 21:
                w5.g_2 chainedTask;
                try {
                    // The continuation gets the task's i() value and returns the next task, which
                    // is chained as in case 17.
                    chainedTask = ((w5.f_2) ((w5.j_2) payload).r).a(((w5.g_2) target).i());
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((w5.j_2) payload).f((Exception) e.getCause());
                        return;
                    } else {
                        ((w5.j_2) payload).f(e);
                        return;
                    }
                } catch (CancellationException e) {
                    w5.j_2 continuationTask = ((w5.j_2) payload);
                    switch (continuationTask.p) {
                        case 1:
                            continuationTask.s.r();
                            return;
                        default:
                            continuationTask.s.r();
                            return;
                    }
                } catch (Exception e) {
                    ((w5.j_2) payload).f(e);
                    return;
                }
                if (chainedTask == null) {
                    ((w5.j_2) payload).f(new NullPointerException("Continuation returned null"));
                } else {
                    Executor callbackExecutor = w5.i_2.b;
                    chainedTask.d(callbackExecutor, (w5.j_2) payload);
                    chainedTask.c(callbackExecutor, (w5.j_2) payload);
                    chainedTask.a(callbackExecutor, (w5.j_2) payload);
                }
                return;
            case 22:
                try {
                    ((com.google.android.gms.tasks.g_2) target).q(((Callable) payload).call());
                    return;
                } catch (Exception e) {
                    ((com.google.android.gms.tasks.g_2) target).p(e);
                    return;
                }
            case 23: {
                a7.o_2 packService = (a7.o_2) target;
                Bundle bundle = (Bundle) payload;
                y0_2 sessions = packService.g;
                // The extraction loop runs only if the sessions check with this bundle returns
                // true; otherwise the branch does nothing.
                if ((Boolean) sessions.b(new r0_2(sessions, bundle, 1))) {
                    a7.m0_2 extractor = packService.h;
                    Objects.requireNonNull(extractor);
                    f.s_2 logger = a7.m0_2.k;
                    logger.x("Run extractor loop");
                    // Only one extraction loop may run at a time
                    if (extractor.j.compareAndSet(false, true)) {
                        // Drains tasks from i until a fetch returns null. Each task is handled in
                        // turn on this thread.
                        while (true) {
                            z0_2 task;
                            try {
                                task = extractor.i.a();
                            } catch (a7.l0_2 error) {
                                a7.m0_2.k.y("Error while getting next extraction task: %s", error.getMessage());
                                if (error.p >= 0) {
                                    extractor.h.a().j(error.p);
                                    extractor.a(error.p, error);
                                }
                                task = null;
                            }
                            if (task == null) {
                                break;
                            }
                            try {
                                // Each task type has its own handler, b through g, and continue
                                // moves straight to the next fetch.
                                if (task instanceof a7.g0_2) {
                                    extractor.b.a((a7.g0_2) task);
                                    continue;
                                }
                                if (task instanceof v1_2) {
                                    extractor.c.a((v1_2) task);
                                    continue;
                                }
                                if (task instanceof h1_2) {
                                    extractor.d.a((h1_2) task);
                                    continue;
                                }
                                if (task instanceof j1_2) {
                                    extractor.e.a((j1_2) task);
                                    continue;
                                }
                                if (task instanceof n1_2) {
                                    extractor.f.a((n1_2) task);
                                    continue;
                                }
                                if (task instanceof p1_2) {
                                    extractor.g.a((p1_2) task);
                                    continue;
                                }
                                // An unrecognized task is logged and skipped; the loop keeps
                                // going.
                                a7.m0_2.k.y("Unknown task type: %s", task.getClass().getName());
                            } catch (Exception e) {
                                a7.m0_2.k.y("Error during extraction task: %s", e.getMessage());
                                extractor.h.a().j(task.a);
                                extractor.a(task.a, e);
                            }
                        }
                        // Clears the flag only after the loop has drained, so a request that
                        // arrives while looping returns early instead of starting a second loop.
                        extractor.j.set(false);
                        return;
                    }
                    logger.B("runLoop already looping; return");
                }
                return;
            }
            case 24:
                ((a7.o_2)target).c((AssetPackState)payload);
                return;
            case 25:
                dispatchIntent();
                return;
            case 26:
                dispatchBatch();
                return;
            case 27:
                dispatchPair();
                return;
            case 28:
                removeListener();
                return;
            default:
                // Reached only for type 29; see the note on the switch.
                failPendingTask();
                return;
        }
    }
    /**
     * Same locking pattern as cases 18 and 19: under q, a non-null r receives the task's i()
     * value.
     */
    private final void completeTask() {
        synchronized (((com.google.android.gms.tasks.e_2) payload).q) {
            if (((com.google.android.gms.tasks.e_2) payload).r != null) {
                ((com.google.android.gms.tasks.e_2) payload).r.c(((w5.g_2) target).i());
            }
        }
    }
    /**
     * Forwards the intent to b, together with the sink's c field.
     */
    private final void dispatchIntent() {
        final d1_2 sink = (d1_2) target;
        final Intent intent = (Intent) payload;
        sink.b.a(sink.c, intent);
    }
    /**
     * Forwards three fields of the batch to the dispatcher's a field.
     */
    private final void dispatchBatch() {
        k1_2 dispatcher = (k1_2) target;
        j1_2 batch = (j1_2) payload;
        dispatcher.a.b(batch.b, batch.c, batch.d);
    }
    /**
     * Forwards the batch's b, d and e fields to the a field of st.
     */
    private final void dispatchPair() {
        q1_2 st = (q1_2) target;
        p1_2 batch = (p1_2) payload;
        st.a.b(batch.b, batch.d, batch.e);
    }
    /**
     * Takes the registration lock c first and then the owner lock f. Code that takes these two
     * locks together must keep that order. A null d means nothing is removed.
     */
    private final void removeListener() {
        synchronized (((i7.d_2) payload).c) {
            if (((androidx.appcompat.widget.y_2) ((i7.d_2) payload).d) != null) {
                androidx.appcompat.widget.y_2 listener = (androidx.appcompat.widget.y_2) ((i7.d_2) payload).d;
                f7.g_2 owner = (f7.g_2) listener.q;
                i7.g_2 registered = (i7.g_2) listener.r;
                synchronized (owner.f) {
                    owner.e.remove(registered);
                }
            }
        }
    }
    /**
     * Reads the task's e under the task's own lock a, then passes it to the listener while still
     * holding the registration lock c.
     */
    private final void failPendingTask() {
        synchronized (((i7.d_2) payload).c) {
            if (((i7.a_2) ((i7.d_2) payload).d) != null) {
                i7.a_2 listener = (i7.a_2) ((i7.d_2) payload).d;
                i7.i_2 task = (i7.i_2) target;
                Exception failure;
                synchronized (task.a) {
                    failure = task.e;
                }
                listener.f(failure);
            }
        }
    }

    /**
     * Runs under the connection's monitor. A null binder, or a RemoteException while wrapping it,
     * is reported through a(0, message) and p stays unchanged.
     */
    private final void handleServiceConnected() {
        com.google.android.gms.cloudmessaging.d_2 cloudMessaging = (com.google.android.gms.cloudmessaging.d_2) target;
        IBinder binder = (IBinder) payload;
        synchronized (cloudMessaging) {
            if (binder == null) {
                cloudMessaging.a(0, "Null service connection");
                return;
            }
            try {
                cloudMessaging.r = new androidx.appcompat.widget.y_2(binder);
            } catch (RemoteException e) {
                cloudMessaging.a(0, e.getMessage());
                return;
            }
            // p is set to 2 only after r holds the wrapped binder, and the follow-up work is then
            // handed to the executor u.b.
            cloudMessaging.p = 2;
            cloudMessaging.u.b.execute(new z4.f_2(cloudMessaging, 1));
        }
    }
    /**
     * Times out one request by its key a. All lookups and removals happen under the connection's
     * monitor.
     */
    private final void timeOutRequest() {
        com.google.android.gms.cloudmessaging.d_2 cloudMessaging = (com.google.android.gms.cloudmessaging.d_2) target;
        z4.i_2 request = (z4.i_2) payload;
        int key = request.a;
        synchronized (cloudMessaging) {
            z4.i_2 task = cloudMessaging.t.get(key);
            // A request already removed from t, for example because it was answered, is ignored,
            // so a late timeout has no effect.
            if (task != null) {
                StringBuilder message = new StringBuilder(31);
                message.append("Timing out request: ");
                message.append(key);
                Log.w("MessengerIpcClient", message.toString());
                cloudMessaging.t.remove(key);
                task.b(new zzp(3, "Timed out waiting for response"));
                // c() runs after the timed-out request is removed and failed with zzp code 3.
                cloudMessaging.c();
            }
        }
    }
}
