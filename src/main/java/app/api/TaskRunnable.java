/*
 * Packs one of twenty-two deferred actions into a single Runnable, so any code that runs a
 * Runnable can carry it out later. Each constructor fixes kind from its parameter types and stores
 * its two operands in target and arg. run then switches on kind, casts those fields back to the
 * types that constructor accepted, and performs the action. A constructor and its branch in run
 * must agree on which field holds which operand, because a mismatch only shows up as a
 * ClassCastException when the task runs. Kinds 7, 8, 11 and 12 catch and handle failures from
 * their calls, while kind 20 rethrows as a RuntimeException.
 */
package app.api;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.webkit.WebView;

import app.ads.AdPayload;
import app.adsinternal.AdEvent;
import app.adsinternal.AdEventNotifier;
import app.adsinternal.AdFlags;
import app.adsinternal.AdListenerBinder;
import app.adsinternal.AdLog;
import app.adsinternal.AdViewEvent;
import app.adsinternal.AdapterConfig;
import app.adsinternal.AdapterException;
import app.adsinternal.AdapterInitListener;
import app.adsinternal.AdapterPair;
import app.adsinternal.AdapterStartEvent;
import app.adsinternal.AdapterStartTask;
import app.adsinternal.AdapterTimeoutTask;
import app.adsinternal.ChainableFuture;
import app.adsinternal.CounterListener;
import app.adsinternal.CounterSnapshot;
import app.adsinternal.FlagStore;
import app.adsinternal.GmsgHandlers;
import app.adsinternal.GmsgHost;
import app.adsinternal.InitializationCompleteTask;
import app.adsinternal.InitializerHolder;
import app.adsinternal.MediationInitializer;
import app.adsinternal.MessageDeliveryException;
import app.adsinternal.NamedEventListener;
import app.adsinternal.OverlayBridge;
import app.adsinternal.PlayerEventRelay;
import app.adsinternal.QueuedEvent;
import app.adsinternal.RemoteAdListener;
import app.adsinternal.RemoteCallbackHolder;
import app.adsinternal.RequestController;
import app.adsinternal.ResponseDispatcher;
import app.adsinternal.StringEventRelay;
import app.adsinternal.VideoPlayerAdapter;
import app.adsinternal.VideoViewCallback;
import app.adsinternal.WebViewHolder;
import app.connection.ConnectionStatus;
import app.dynamic.WrappedObject;
import app.signin.SignInResponse;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.dk;
import com.google.android.gms.internal.ads.hz;
import com.google.android.gms.internal.ads.ie;
import com.google.android.gms.internal.ads.in;
import com.google.android.gms.internal.ads.jh;
import com.google.android.gms.internal.ads.jp;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.kz;
import com.google.android.gms.internal.ads.lg;
import com.google.android.gms.internal.ads.me;
import com.google.android.gms.internal.ads.nh;
import com.google.android.gms.internal.ads.o0_2;
import com.google.android.gms.internal.ads.ob;
import com.google.android.gms.internal.ads.rg;
import com.google.android.gms.internal.ads.ri;
import com.google.android.gms.internal.ads.s7;
import com.google.android.gms.internal.ads.tg;
import com.google.android.gms.internal.ads.ug;
import com.google.android.gms.internal.ads.vm;
import com.google.android.gms.internal.ads.vr;
import com.google.android.gms.internal.ads.wh;
import com.google.android.gms.internal.ads.xb;
import com.google.android.gms.internal.ads.xh;
import com.google.android.gms.internal.ads.xk;
import com.google.android.gms.internal.ads.yb;
import com.google.android.gms.internal.ads.yq;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
	/**
	 * Set by the constructor overload to a value from 0 to 21; 21 has no case label and is handled
	 * by the default branch of run.
	 */
	public final int kind;
	/**
	 * Roles differ by kind: for example, kind 7 keeps the callback holder in target and the
	 * payload in arg, while kind 9 keeps the adapter in arg and the message in target.
	 */
	public final Object target;
	public final Object arg;

	/**
	 * Kind 9: passes message to the adapter's listener as an error, if a listener is set.
	 */
	public TaskRunnable(VideoPlayerAdapter arg, String message) {
		kind = 9;
		this.arg = arg;
		target = message;
	}

	/**
	 * Kind 3: the relay goes in target, the reverse of most kinds.
	 */
	public TaskRunnable(PlayerEventRelay target, Surface arg) {
		kind = 3;
		this.target = target;
		this.arg = arg;
	}

	/**
	 * Kind 11: target is the fallback that runs locally when the bridge's service does not take
	 * it.
	 */
	public TaskRunnable(OverlayBridge arg, Runnable target) {
		kind = 11;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 15: target is the JSON response that lists the adapters to start.
	 */
	public TaskRunnable(InitializerHolder arg, String target) {
		kind = 15;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 13: hands the event to the notifier unchanged.
	 */
	public TaskRunnable(AdEventNotifier arg, AdEvent target) {
		kind = 13;
		this.arg = arg;
		this.target = target;
	}

	public TaskRunnable(StringEventRelay arg, String target) {
		kind = 14;
		this.arg = arg;
		this.target = target;
	}

	@Override
	public final void run() {
		switch(kind) {
			case 0: {
				SignInCoordinator coordinator = (SignInCoordinator) target;
				SignInResponse response = (SignInResponse) arg;
				ConnectionStatus status = response.status;
				// Both a failed sign-in and a failed account resolution go to reportFailure, and
				// every path ends by disconnecting the sign-in client.
				if(status.isSuccess()) {
					com.google.android.gms.common.internal.m_2 accountResponse = response.accountResponse;
					// Throws NullPointerException with the message "null reference" when a
					// successful response carries no account response.
					Objects.requireNonNull(accountResponse, "null reference");
					status = accountResponse.c;
					// Sign-in can succeed while the nested account status fails; that case is
					// logged at wtf level with a stack trace before it is reported.
					if(!status.isSuccess()) {
						String statusText = String.valueOf(status);
						StringBuilder sb = new StringBuilder(statusText.length() + 48);
						sb.append("Sign-in succeeded with resolve account failure: ");
						sb.append(statusText);
						Log.wtf("SignInCoordinator", sb.toString(), new Exception());
						((ClientConnectionHandler) coordinator.callback).reportFailure(status);
					} else {
						ClientConnectionHandler handler = (ClientConnectionHandler) coordinator.callback;
						com.google.android.gms.common.internal.f_2 accountAccessor = accountResponse.f();
						Set<Scope> scopes = coordinator.scopes;
						Objects.requireNonNull(handler);
						// If either value is missing, a ConnectionStatus with code 4 is reported
						// instead of storing anything.
						if(accountAccessor == null || scopes == null) {
							Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
							handler.reportFailure(new ConnectionStatus(4));
						} else {
							handler.accountAccessor = accountAccessor;
							handler.scopes = scopes;
							// The remote service is requested now only when serviceReady is
							// already set; otherwise the accessor and scopes are just left on the
							// handler.
							if(handler.serviceReady) {
								handler.client.getRemoteService(accountAccessor, scopes);
							}
						}
					}
				} else {
					((ClientConnectionHandler) coordinator.callback).reportFailure(status);
				}
				((com.google.android.gms.common.internal.b_2) coordinator.client).disconnect();
				return;
			}
			case 1: {
				vr dispatcher = (vr) arg;
				String name = (String) target;
				// The cast requires dispatcher.c to be a NamedEventListener for this kind, while
				// kind 21 casts the same field to CounterListener.
				NamedEventListener listener = (NamedEventListener) dispatcher.c;
				listener.onNamedEvent(name);
				return;
			}
			case 2:
				// nothing to run for this kind
				break;
			case 3: {
				ah player = (ah) ((PlayerEventRelay) target).listener;
				VideoViewCallback viewCallback = player.m;
				// Without a view callback the task does nothing.
				if(viewCallback != null) {
					viewCallback.zzC();
				}
				break;
			}
			case 4: {
				s7 status = (s7) arg;
				((OnInitializationCompleteListener) target).onInitializationComplete(status.h);
				return;
			}
			case 5: {
				ob view = (ob) arg;
				String url = (String) target;
				view.a.loadUrl(url);
				return;
			}
			case 6: {
				GmsgHost host = (GmsgHost) target;
				host.registerHandler("/result", GmsgHandlers.resultHandler);
				host.zzi();
				return;
			}
			case 7:
				// A RemoteException from the dispatch is logged and swallowed, so the task
				// completes normally even when the remote call fails.
				try {
					((RemoteCallbackHolder) target).remote.dispatch(dk.a((AdPayload) arg));
					return;
				} catch(RemoteException e) {
					AdLog.zzl("#007 Could not call remote method.", e);
					return;
				}
			case 8: {
				// Frames the bytes with a 4-byte big-endian length prefix: a 300-byte array is
				// written as 00 00 01 2C followed by the 300 bytes, 304 bytes in all.
				OutputStream outputStream = (OutputStream) arg;
				byte[] bytes = (byte[]) target;
				DataOutputStream dataOutputStream = null;
				try {
					dataOutputStream = new DataOutputStream(outputStream);
					// A null bytes array throws NullPointerException out of run, though the
					// finally block still closes the stream.
					dataOutputStream.writeInt(bytes.length);
					dataOutputStream.write(bytes);
				} catch(IOException e) {
					// A write failure is logged and reported under a tag naming this pipe step,
					// not rethrown.
					AdLog.zzg("Error transporting the ad response", e);
					lg globalState = zzs.zzg();
					me.c(globalState.e_4, globalState.f).b(e, "LargeParcelTeleporter.pipeData.1");
				} finally {
					// Closing the wrapper also closes the underlying stream; the raw stream is
					// closed directly only when no wrapper exists, and close errors are ignored.
					if(dataOutputStream == null) {
						if(outputStream != null) {
							try {
								outputStream.close();
							} catch(IOException ignored) {
							}
						}
					} else {
						try {
							dataOutputStream.close();
						} catch(IOException ignored) {
						}
					}
				}
				return;
			}
			case 9: {
				VideoPlayerAdapter adapter = (VideoPlayerAdapter) arg;
				String message = (String) target;
				tg listener = adapter.listener;
				// With no listener set, the message is dropped without logging.
				if(listener != null) {
					((ug) listener).h("ExoPlayerAdapter error", message);
					return;
				}
				return;
			}
			case 10: {
				xh initializer = (xh) arg;
				Runnable runnable = (Runnable) target;
				Objects.requireNonNull(initializer);
				com.google.android.gms.common.internal.h_2.d("Adapters must be initialized on the main thread.");
				Map<String, yb> map = zzs.zzg().f().zzn().c;
				// An empty settings map means there is nothing to initialize, and the runnable is
				// not run either.
				if(!map.isEmpty()) {
					// The runnable runs first; if it throws, the failure is logged and no adapter
					// is initialized.
					if(runnable != null) {
						try {
							runnable.run();
						} catch(Throwable e) {
							AdLog.zzj("Could not initialize rewarded ads.", e);
							return;
						}
					}
					// Adapters are initialized only when initializer.c.b currently holds a
					// non-null value.
					if(initializer.c.b.get() != null) {
						// Groups ad unit ids by adapter class name across all settings: if one
						// setting lists classes X and Y with unit u1 and another lists X with u2,
						// the map becomes X to [u1, u2] and Y to [u1].
						HashMap adaptersByClass = new HashMap();
						for(yb settings : map.values()) {
							for(xb adapterSettings : settings.a) {
								String adUnitId = adapterSettings.g;
								for(String className : adapterSettings.a) {
									if(!adaptersByClass.containsKey(className)) {
										adaptersByClass.put(className, new ArrayList());
									}
									// A class keeps its entry even when the unit id is null, so it
									// can still be initialized with an empty list.
									if(adUnitId != null) {
										((Collection) adaptersByClass.get(className)).add(adUnitId);
									}
								}
							}
						}
						JSONObject emptySettings = new JSONObject();
						// Each class is handled on its own: an AdapterException from one is
						// logged, and the loop moves on to the next.
						for(Map.Entry entry : (Set<Map.Entry>) adaptersByClass.entrySet()) {
							String className = (String) entry.getKey();
							try {
								AdapterPair pair = initializer.d.a(className, emptySettings);
								// When no pair comes back, or the adapter's a() returns true, this
								// class is skipped without logging.
								if(pair != null) {
									vm adapter = (vm) pair.adapter;
									if(!adapter.a()) {
										boolean initialized;
										// Any Throwable from the adapter is wrapped so that the
										// per-class catch below handles it.
										try {
											initialized = adapter.a.zzx();
										} catch(Throwable e) {
											throw new AdapterException(e);
										}
										// I0 is called, and success logged, only after zzx returns
										// true.
										if(initialized) {
											xk listener = (xk) pair.listener;
											List<String> adUnitIds = (List) entry.getValue();
											try {
												adapter.a.I0(new WrappedObject<>(initializer.a), listener, adUnitIds);
											} catch(Throwable e) {
												throw new AdapterException(e);
											}
											String name = String.valueOf(className);
											// The fallback branch is taken only for an empty class
											// name, since String.valueOf turns null into "null".
											AdLog.zzd(name.length() != 0 ? "Initialized rewarded video mediation adapter ".concat(name) : new String("Initialized rewarded video mediation adapter "));
										}
									}
								}
							} catch(AdapterException e) {
								String name = String.valueOf(className);
								StringBuilder sb = new StringBuilder(name.length() + 56);
								sb.append("Failed to initialize rewarded video mediation adapter \"");
								sb.append(className);
								sb.append("\"");
								AdLog.zzj(sb.toString(), e);
							}
						}
						return;
					} else {
						return;
					}
				}
				return;
			}
			case 11: {
				OverlayBridge bridge = (OverlayBridge) arg;
				Runnable fallback = (Runnable) target;
				Objects.requireNonNull(bridge);
				try {
					// If the service returns false or the remote call throws, the fallback runs
					// here; when the service returns true, this task does not run it.
					if(!bridge.service.tryRun(new WrappedObject<>(fallback))) {
						fallback.run();
					}
					return;
				} catch(RemoteException ignored) {
					fallback.run();
					return;
				}
			}
			case 12: {
				ri emitter = (ri) arg;
				Object event = target;
				// Any Throwable from delivery is reported and logged, never rethrown, so it cannot
				// escape run.
				try {
					emitter.deliver(event);
					return;
				} catch(Throwable e) {
					zzs.zzg().e(e, "EventEmitter.notify");
					zze.zzb("Event emitter exception.", e);
					return;
				}
			}
			case 13:
				((AdEventNotifier) arg).dispatchEvent((AdEvent) target);
				return;
			case 14:
				((StringEventRelay) arg).receiver.zza((String) target);
				return;
			case 15: {
				ArrayList futures;
				MediationInitializer initializer = (MediationInitializer) ((InitializerHolder) arg).initializer;
				String response = (String) target;
				try {
					futures = new ArrayList<>();
					// A response that is not JSON or lacks initializer_settings.config is logged
					// as malformed, and no adapter is started.
					JSONObject config = new JSONObject(response).getJSONObject("initializer_settings").getJSONObject("config");
					Iterator<String> keys = config.keys();
					// Each key of config names one adapter, and each adapter gets its own lock,
					// start time and result, shared by its timeout task and its init listener.
					while(keys.hasNext()) {
						String adapterName = keys.next();
						Object lock = new Object();
						rg result = new rg();
						// The timeout length is the adapterInitTimeout flag read as seconds,
						// passed along with the timeout executor.
						ChainableFuture future = com.google.android.gms.internal.ads.er.s(result, FlagStore.instance.values.get(AdFlags.adapterInitTimeout).longValue(), TimeUnit.SECONDS, initializer.timeoutExecutor);
						initializer.startTracker.onStart(adapterName);
						initializer.eventSink.post(new AdapterStartEvent(adapterName, 2));
						long startTime = zzs.zzj().b();
						AdapterTimeoutTask timeoutTask = new AdapterTimeoutTask(initializer, lock, result, adapterName, startTime);
						future.zze(timeoutTask, initializer.callbackExecutor);
						futures.add(future);
						AdapterInitListener initListener = new AdapterInitListener(initializer, lock, adapterName, startTime, result);
						JSONObject adapterSettings = config.optJSONObject(adapterName);
						ArrayList configs = new ArrayList();
						if(adapterSettings != null) {
							try {
								JSONArray data = adapterSettings.getJSONArray("data");
								int index = 0;
								while(index < data.length()) {
									JSONObject entry = data.getJSONObject(index);
									// Each data entry becomes one AdapterConfig:
									// {"format":"banner","data":{"id":"1","n":2}} gives format
									// banner and a bundle with id=1 and n=2, every value stored as
									// a string; a missing format or value becomes the empty
									// string.
									String format = entry.optString("format", "");
									JSONObject entryData = entry.optJSONObject("data");
									Bundle bundle = new Bundle();
									if(entryData != null) {
										Iterator<String> dataKeys = entryData.keys();
										while(dataKeys.hasNext()) {
											String key = dataKeys.next();
											bundle.putString(key, entryData.optString(key, ""));
										}
									}
									configs.add(new AdapterConfig(format, bundle));
									index++;
								}
							} catch(JSONException ignored) {
								// a malformed entry ends the configurations collected for this adapter
							}
						}
						initializer.updateStatus(adapterName, false, "", 0);
						try {
							// If the factory cannot create the adapter, the init listener is told
							// of the failure directly, and a RemoteException from that notice is
							// only logged.
							initializer.workExecutor.execute(new AdapterStartTask(initializer, initializer.adapterFactory.create(adapterName, new JSONObject()), initListener, configs, adapterName));
						} catch(AdapterException ignored) {
							try {
								initListener.onFailure("Failed to create Adapter.");
							} catch(RemoteException e) {
								AdLog.zzg("", e);
							}
						}
					}
				} catch(JSONException e) {
					zze.zzb("Malformed CLD response", e);
					return;
				}
				// Reached only after the config parsed; an empty config gives an empty future
				// list. The combined futures and the completion task are handed to yq with the
				// callback executor.
				jp allFutures = jp.m(futures);
				InitializationCompleteTask completeTask = new InitializationCompleteTask(initializer);
				new yq(allFutures, false, initializer.callbackExecutor, completeTask);
				return;
			}
			case 16: {
				AdListenerBinder binder = (AdListenerBinder) arg;
				jh adHost = (jh) target;
				Objects.requireNonNull(binder);
				// k is called on the host before zzh is read; the listener is bound only when both
				// the listener and the remote host are non-null.
				adHost.k();
				nh remoteHost = adHost.zzh();
				RemoteAdListener listener = binder.config.listener;
				if(!(listener == null || remoteHost == null)) {
					remoteHost.R2(listener);
				}
				return;
			}
			case 17: {
				ie source = (ie) arg;
				AdViewEvent event = (AdViewEvent) target;
				((km) source.d).d.p(event);
				return;
			}
			case 18: {
				RequestController controller = (RequestController) arg;
				in request = (in) target;
				// controller.delegate must be a ResponseDispatcher, and the request goes straight
				// to its sink.
				ResponseDispatcher dispatcher = (ResponseDispatcher) controller.delegate;
				dispatcher.sink.accept(request);
				return;
			}
			case 19:
				((WebView) arg).destroy();
				return;
			case 20: {
				kz message = (kz) target;
				try {
					hz.I(message);
					return;
				} catch(MessageDeliveryException e) {
					// A delivery failure is logged and rethrown unchecked, so unlike kind 12 it
					// escapes run to whichever thread executes the task.
					o0_2.b("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
					throw new RuntimeException(e);
				}
			}
			// Handles kind 21, the only kind without its own case label.
			default: {
				vr dispatcher = (vr) arg;
				CounterSnapshot counters = (CounterSnapshot) target;
				Objects.requireNonNull(dispatcher);
				// synchronizes with pending writers before the counters are handed on
				synchronized(counters) {
				}
				// The empty block above waits until any thread holding the counters' monitor
				// releases it, which makes that thread's earlier writes visible before the
				// listener reads them.
				CounterListener listener = (CounterListener) dispatcher.c;
				listener.onCountersReported(counters);
				return;
			}
		}
	}

	/**
	 * Kind 12: event may be any object, and the emitter receives it unchanged.
	 */
	public TaskRunnable(ri arg, Object event) {
		kind = 12;
		this.arg = arg;
		target = event;
	}

	/**
	 * Kind 18: forwards the request to the controller's dispatcher sink.
	 */
	public TaskRunnable(RequestController arg, in target) {
		kind = 18;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 2: run does nothing for this kind.
	 */
	public TaskRunnable(com.google.android.gms.internal.ads.d_2 target, QueuedEvent arg) {
		kind = 2;
		this.target = target;
		this.arg = arg;
	}

	/**
	 * Kind 16: binds the binder's listener to the ad host's remote host.
	 */
	public TaskRunnable(AdListenerBinder arg, jh target) {
		kind = 16;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 4: the listener goes in target and the status object in arg.
	 */
	public TaskRunnable(s7 arg, OnInitializationCompleteListener target) {
		kind = 4;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 1: shares the vr parameter type with kind 21; the String second parameter selects this
	 * overload.
	 */
	public TaskRunnable(vr arg, String name) {
		kind = 1;
		this.arg = arg;
		target = name;
	}

	public TaskRunnable(ie arg, AdViewEvent target) {
		kind = 17;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 10: target is an optional runnable that runs before the adapters are initialized; null
	 * skips it.
	 */
	public TaskRunnable(xh arg, Runnable target) {
		kind = 10;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 8: the task takes over the stream and closes it when it finishes, whether or not the
	 * write succeeded.
	 */
	public TaskRunnable(OutputStream arg, byte[] bytes) {
		kind = 8;
		this.arg = arg;
		target = bytes;
	}

	public TaskRunnable(hz arg, kz target) {
		kind = 20;
		this.arg = arg;
		this.target = target;
	}

	public TaskRunnable(wh arg, GmsgHost target) {
		kind = 6;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 7: the holder goes in target and the payload in arg.
	 */
	public TaskRunnable(RemoteCallbackHolder holder, AdPayload payload) {
		kind = 7;
		this.target = holder;
		this.arg = payload;
	}

	public TaskRunnable(ob arg, String url) {
		kind = 5;
		this.arg = arg;
		target = url;
	}

	/**
	 * Kind 0: completes a sign-in by handing its response to the coordinator's callback.
	 */
	public TaskRunnable(SignInCoordinator target, SignInResponse arg) {
		kind = 0;
		this.target = target;
		this.arg = arg;
	}

	/**
	 * Kind 21: takes the default branch of run.
	 */
	public TaskRunnable(vr arg, CounterSnapshot target) {
		kind = 21;
		this.arg = arg;
		this.target = target;
	}

	/**
	 * Kind 19: the web view is read from the holder now, so a later change to holder.webView does
	 * not change which view is destroyed.
	 */
	public TaskRunnable(WebViewHolder target) {
		kind = 19;
		this.target = target;
		arg = target.webView;
	}
}
