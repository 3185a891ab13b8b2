package com.fennolio.citizen.services.socket

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.ChatActionResult
import com.fennolio.citizen.services.result.ChatJoinGroupResult
import com.fennolio.citizen.services.result.ChatSendMessageResult
import com.fennolio.citizen.services.result.ChatSignInResult
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import org.json.JSONObject

class SocketService : Service() {
    companion object {
        val TAG = SocketService::class.java.simpleName
        val CALL_SIGN_IN_RECEIVER = "com.pmh.CALL_SIGN_IN_RECEIVER"
        val CALL_JOIN_GROUP_RECEIVER = "com.pmh.CALL_JOIN_GROUP_RECEIVER"
        val CALL_SEND_RECEIVER = "com.pmh.CALL_SEND_RECEIVER"
        val CALL_RECEIVE_RECEIVER = "com.pmh.CALL_RECEIVE_RECEIVER"
        val CALL_CONNECTED_RECEIVER = "com.pmh.CALL_CONNECTED_RECEIVER"
        val CALL_READ_MESSAGE_RECEIVER = "com.pmh.CALL_READ_MESSAGE_RECEIVER"

        val SIGN_IN_RECEIVER = "com.pmh.SIGN_IN_RECEIVER"
        val CONNECT_ERROR_RECEIVER = "com.pmh.CONNECT_ERROR_RECEIVER"
        val CONNECT_TIMEOUT_RECEIVER = "com.pmh.CONNECT_TIMEOUT_RECEIVER"
        val JOIN_GROUP_RECEIVER = "com.pmh.JOIN_GROUP_RECEIVER"
        val SEND_RECEIVER = "com.pmh.SEND_RECEIVER"
        val ACTION_RECEIVER = "com.pmh.ACTION_RECEIVER"
        val RECEIVE_RECEIVER = "com.pmh.RECEIVE_RECEIVER"
        val CONNECTED_RECEIVER = "com.pmh.CONNECTED_RECEIVER"
        val LAST_MESSAGE = "com.pmh.LAST_MESSAGE"
    }

    private var mSocket: Socket? = null

    private val registerSignInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            signIn(context)
        }
    }

    private val registerJoinGroupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getStringExtra("id")
            val title = intent.getStringExtra("title") ?: ""
            joinGroup(context, id, title)
        }
    }

    private val registerSendReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getStringExtra("id") ?: return
            val message = intent.getStringExtra("message") ?: return
            sendMessage(context, id, message)
        }
    }

    private val registerReadMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data") ?: return
            readMessage(data)
        }
    }

    override fun onCreate() {
        super.onCreate()

        registerSignInReceiver()
        registerJoinGroupReceiver()
        registerSendReceiver()
        registerReadMessageReceiver()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy service")
        mSocket?.disconnect()

        unregisterSignInReceiver()
        unregisterJoinGroupReceiver()
        unregisterSendReceiver()
        unregisterReadMessageReceiver()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")

        initSocket()

        mSocket?.on("connect_error", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, "Connect to server is error")
                val intent = Intent(CONNECT_ERROR_RECEIVER)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("connect_timeout", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, "Connect to server is timeout")

                val intent = Intent(CONNECT_TIMEOUT_RECEIVER)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("connect", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, args.toString())
                Log.d(TAG, "Connect to server is ok")

                val intent = Intent(CONNECTED_RECEIVER)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("connected", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, args[0].toString())

                val result = DataHelper.parseData(
                    args[0].toString(),
                    ChatSignInResult::class.java
                )
                Log.d(TAG, "Sign in to server is ok")

                val intent = Intent(SIGN_IN_RECEIVER)
                intent.setPackage(packageName)
                intent.putExtra("data", result)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("join", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, "Join room is ok")
                Log.d(TAG, args[0].toString())
                val result = DataHelper.parseData(
                    args[0].toString(),
                    ChatJoinGroupResult::class.java
                )
                Log.d(TAG, result.toString())

                val intent = Intent(JOIN_GROUP_RECEIVER)
                intent.setPackage(packageName)
                intent.putExtra("data", result)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("message.send", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, "Chat message is ok")
                Log.d(TAG, args[0].toString())
                val result = DataHelper.parseData(
                    args[0].toString(),
                    ChatSendMessageResult::class.java
                )

                val intent = Intent(SEND_RECEIVER)
                intent.setPackage(packageName)
                intent.putExtra("data", result)
                sendBroadcast(intent)
            }
        })

        mSocket?.on("action", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.d(TAG, "Chat message is ok")
                Log.d(TAG, args[0].toString())
                val result = DataHelper.parseData(
                    args[0].toString(),
                    ChatActionResult::class.java
                )

                val intent = Intent(ACTION_RECEIVER)
                intent.setPackage(packageName)
                intent.putExtra("data", result)
                sendBroadcast(intent)
            }
        })

        return super.onStartCommand(intent, flags, startId)
    }

    private fun initSocket() {
        Log.d(TAG, "Init socket")
        try {
            val options = IO.Options()
            options.reconnection = true

            options.transports = arrayOf("websocket")

            mSocket = IO.socket(System.getProperty("citizen.url.chat", "https://chat.service.example") + "/chat/citizen", options)
            mSocket?.connect()
        } catch (e: URISyntaxException) {
            Log.d(TAG, "Error connect")
            e.printStackTrace()
        }
    }

    private fun signIn(context: Context) {
        Log.d(TAG, "Sign in is called")

        val loginSuccess = PreferenceHelper.getLoginSuccess(context)

        val obj = JSONObject().apply {
            put("authorization", loginSuccess?.accessToken)
        }

        mSocket?.emit("signin", obj)
    }

    private fun joinGroup(context: Context, id: String?, title: String) {
        val loginSuccess = PreferenceHelper.getLoginSuccess(context)
        val obj = JSONObject().apply {
            put("authorization", loginSuccess?.accessToken)
        }

        val objData = JSONObject().apply {
            put("type", "GROUP")
            put("id", DataHelper.initText(id))
            put("title", DataHelper.initText(title))
        }
        obj.put("data", objData)

        mSocket?.emit("join", obj)
    }

    private fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    private fun registerSignInReceiver() {
        val filter = IntentFilter(CALL_SIGN_IN_RECEIVER)
        registerAppReceiver(registerSignInReceiver, filter)
    }

    private fun unregisterSignInReceiver() {
        unregisterReceiver(registerSignInReceiver)
    }

    private fun registerJoinGroupReceiver() {
        val filter = IntentFilter(CALL_JOIN_GROUP_RECEIVER)
        registerAppReceiver(registerJoinGroupReceiver, filter)
    }

    private fun unregisterJoinGroupReceiver() {
        unregisterReceiver(registerJoinGroupReceiver)
    }

    private fun registerSendReceiver() {
        val filter = IntentFilter(CALL_SEND_RECEIVER)
        registerAppReceiver(registerSendReceiver, filter)
    }

    private fun unregisterSendReceiver() {
        unregisterReceiver(registerSendReceiver)
    }

    private fun sendMessage(context: Context, id: String, message: String) {
        Log.d(TAG, "Chat message is sending")
        val loginSuccess = PreferenceHelper.getLoginSuccess(context)

        val obj = JSONObject().apply {
            put("authorization", loginSuccess?.accessToken)
        }
        val objData = JSONObject().apply {
            put("id", id)
            put("type", "text")
            put("message_text", message)
        }
        obj.put("data", objData)

        mSocket?.emit("message.send", obj)
    }

    // Marks the room's messages as read on the server
    private fun readMessage(roomId: String) {
        Log.d(TAG, "Read message")
        mSocket?.emit("ping.room", roomId)
    }

    private fun unregisterReadMessageReceiver() {
        unregisterReceiver(registerReadMessageReceiver)
    }

    private fun registerReadMessageReceiver() {
        val filter = IntentFilter(CALL_READ_MESSAGE_RECEIVER)
        registerAppReceiver(registerReadMessageReceiver, filter)
    }
}
