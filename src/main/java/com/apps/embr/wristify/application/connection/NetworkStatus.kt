package com.apps.embr.wristify.application.connection

interface NetworkStatus
{
	// Called with false when there is no network or the host lookup fails.
	fun connected(isConnected: Boolean)
}
