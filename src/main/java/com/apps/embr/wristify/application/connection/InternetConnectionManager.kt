package com.apps.embr.wristify.application.connection

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.util.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.InetAddress

/**
 * A null context makes every connectivity check throw TypeCastException.
 */
class InternetConnectionManager(context: Context?)
{
	private var context: Context? = null
	private var subscribers: ArrayList<NetworkStatus> = ArrayList()
	private val mHandler = Handler()
	private val runnable: Runnable = Runnable{checkInternetWorking() }


	init
	{
		this.context = context
	}

	fun subscribe(networkStatus: NetworkStatus)
	{
		Logger.DEBUG_LOG(javaClass.name," subscribe")
		// Duplicates are ignored, so each listener hears each result once.
		if (subscribers.contains(networkStatus))
		{
			return
		}
		subscribers.add(networkStatus)
	}

	fun unSubscribe(networkStatus: NetworkStatus)
	{
		Logger.DEBUG_LOG(javaClass.name, " unSubscribe")
		subscribers.remove(networkStatus)
	}

	fun checkNetworkStatus()
	{
		initBroadCast()
	}

	@SuppressLint("CheckResult")
	private fun initBroadCast()
	{
		RxNetwork.stream(context)
				.map{ internetAvailable ->
					Log.e(javaClass.name,"STREAM map internetAvailable $internetAvailable")
					// Every network change reported by the stream starts a new reachability check.
					checkInternetWorking()
				}
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe{}
	}

	public fun checkInternetWorking()
	{
		if (isNetworkConnected())
		{
			// defer delays building the observable until subscription. The blocking host lookup
			// then runs on the io thread, not the caller's.
			Observable.defer{ observable }
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(observer)
		}
		else
		{
			// With no network the host lookup is skipped and listeners hear false on the calling
			// thread.
			emitResult(false)
		}
	}

	/**
	 * A listener that throws ends the loop, so the listeners after it miss that result.
	 */
	@Synchronized
	fun emitResult(connected: Boolean)
	{
		try
		{
			Logger.DEBUG_LOG(javaClass.name," emitResult called")
			if (subscribers.size == 0)
			{
				return
			}
			Logger.DEBUG_LOG(javaClass.name," emitResult subscribers are "+ subscribers.size)
			// A copy, as listeners unsubscribe themselves when they hear the result.
			for (listener: NetworkStatus in ArrayList(subscribers))
			{
				Logger.DEBUG_LOG(javaClass.name," emitResult in loop")
				listener.connected(connected)
			}
		}
		catch (e: Exception)
		{
			e.printStackTrace()
			Logger.DEBUG_LOG(javaClass.name," emitResult exception")
		}
	}

	private val observable: Observable<Boolean> get() = Observable.just(isConnected)
	private val isConnected: Boolean
		get() = if (isNetworkConnected()) isInternetAvailable else false
	private val isInternetAvailable: Boolean
		get()
		{
			return try
			{
				// Only a DNS resolution of the name is tried, with no connection made. Any
				// resolved address gives true; an exception gives false.
				!TextUtils.isEmpty(InetAddress.getByName("www.google.com").toString())
			}
			catch (e: Exception)
			{
				false
			}
		}

	// Check if device is connected to any network
	private fun isNetworkConnected(): Boolean
	{
		val connectivityManager = if (context != null) context!!.getSystemService(Context.CONNECTIVITY_SERVICE) else null
		return if (connectivityManager is ConnectivityManager)
		{
			val networkInfo = connectivityManager.activeNetworkInfo
			networkInfo != null && networkInfo.isConnected
		}
		else
		{
			// Also thrown when the context is null.
			throw TypeCastException("null cannot be cast to non-null type android.net.ConnectivityManager")
		}
	}

	private val observer: Observer<Boolean>
		private get() = object: Observer<Boolean>
		{
			override fun onSubscribe(d: Disposable)
			{
				Log.e("ContentValues", " onSubscribe : " + d.isDisposed)
			}

			override fun onNext(connected: Boolean)
			{
				Log.e("ContentValues", " onNext : connected : $connected")
				EmbrApplication.isInternetConnected = connected
				emitResult(connected)
				retryAttempt()
			}

			override fun onError(e: Throwable)
			{
				Log.e("ContentValues", " onError : " + e.message)
			}

			override fun onComplete()
			{
				Log.e("ContentValues", " onComplete")
			}
		}

	private fun retryAttempt()
	{
	}

	companion object
	{
		private const val TIMER_DELAY: Long = 5000
		private const val retryAttemptAllowed: Boolean = false
	}
}
