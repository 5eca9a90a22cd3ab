/*
 * Sets up the application process: it installs multidex support, creates the injection container,
 * registers a download receiver and sets the log level on a background thread, and schedules the
 * periodic update job. Injections.getInstance runs before the background thread starts, and that
 * thread later reads di(this).mHttpLogger. Debug logging is switched on only when the system
 * property log.tag.daecredit parses as true.
 */
package com.beltevio.daecredit

import android.annotation.SuppressLint
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.support.multidex.MultiDex
import android.util.Log

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager
import com.beltevio.daecredit.di.Injections
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.receiver.DownloadReceiver
import com.beltevio.daecredit.service.UpdateAppJob

import java.io.BufferedReader
import java.io.InputStreamReader

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

class App : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing multidex here, before onCreate, lets classes from secondary dex files load
        // during the rest of startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        Injections.getInstance(this)

        initInThread()

        initJobCreator()

    }

    private fun initInThread() {
        // This runs on a new thread, so onCreate does not wait for the getprop process; the
        // receiver registration and logger level take effect some time after startup returns.
        Thread(object : Runnable {
            override fun run() {
                setLogDebugFlag()

                val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                registerReceiver(DownloadReceiver(), intentFilter)
            }
        }).start()
    }

    private fun initJobCreator() {
        // JobManager.create must come before JobManager.instance() below, and the creator must be
        // added before scheduling so the job's tag can be resolved.
        JobManager.create(this).addJobCreator(object : JobCreator {
            override fun create(tag: String): Job? {
                // Only UpdateAppJob.TAG yields a job; any other tag gets null.
                return when (tag) {
                    UpdateAppJob.TAG -> UpdateAppJob()
                    else -> null
                }
            }
        })
        JobManager.instance().schedule(UpdateAppJob.new())
    }


    @SuppressLint("PrivateApi")
    private fun setLogDebugFlag() {
        try {
            // Runs the shell getprop command and reads its standard output as text.
            val process = Runtime.getRuntime().exec("getprop log.tag.daecredit")
            val inputStream =
                    process.inputStream
            val ir = InputStreamReader(inputStream)
            val input = BufferedReader(ir)
            var propvalue = input.readLine()
            if (null == propvalue) {
                propvalue = input.readLine()
            }
            Log.d("daecredit", "propvalue =" + propvalue)
            input.close()
            // parseBoolean gives true only for "true" in any letter case; for example "TRUE" gives
            // true, while "1", an empty line or null give false.
            val flag = java.lang.Boolean.parseBoolean(propvalue)
            Log.d("DaeCredit", "propValue= " + flag)
            if (flag) {
                Timber.plant(Timber.DebugTree())
            }
            di(this).mHttpLogger.setLevel(if (flag) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
