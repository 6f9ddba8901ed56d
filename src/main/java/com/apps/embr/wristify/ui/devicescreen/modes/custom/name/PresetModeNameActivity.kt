/*
 * Lets the user name a custom mode, suggesting names loaded by the view model, and reports the
 * outcome to the rest of the app through a local broadcast. onCreate creates the view model first,
 * then subscribes to its name list, starts loading names and fills the field with the current
 * name. It attaches the input filter last, so the filter's starting text is the prefilled name.
 * Saving passes the typed text to the view model and closes with MODE_SAVE_OK once the save
 * succeeds. Up and Back close with MODE_SAVE_CANCEL.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom.name

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apps.embr.wristify.R
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.Logger

class PresetModeNameActivity : AppCompatActivity() {
    private lateinit var viewModel: PresetModeNameViewModel

    companion object {
        const val MODE_SAVE_CANCEL = 0
        const val MODE_SAVE_OK = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset_mode_name)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Show the Up button in the action bar.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // The view model is lateinit, so it has to be created before the following calls use it.
        initViewModel()
        observeLiveData()
        fetchNamesList()
        setData()
        setTextWatcher()
    }

    private fun setTextWatcher() {
        val nameView = findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv)
        nameView.addTextChangedListener(object : TextWatcher {
            // Captured when the watcher is attached, so it starts out as the name that setData put
            // in the field.
            private var previousString: String = nameView.text.toString()
            // matches() must fit the whole text. The lookahead demands 1–25 characters and the
            // body allows only ASCII letters and spaces, so "Cool Mode" passes while "Mode1" and
            // the empty string fail.
            val regex =  Regex("^(?=.{1,25}$)[a-zA-Z ]*")

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                var text = s?.toString()
                // setText below fires this callback again with the text it just wrote.
                // previousString already equals that text, so this return stops the re-entry from
                // looping.
                if (previousString == text) return

                if (isAllowedCharacter(text)) {
                    Logger.DEBUG_LOG(javaClass.name, " previousString $previousString")
                    Logger.DEBUG_LOG(javaClass.name, " text $text")
                    previousString = text ?: ""
                } else {
                    // Revert to the last accepted text unless the field was cleared
                    text = if (TextUtils.isEmpty(text)) {
                        text
                    } else {
                        previousString
                    }

                    // Example: with "Cool" accepted, typing "Cool1" fails, so "Cool" is written
                    // back with the cursor at its end. Clearing the field also fails (length 0),
                    // but the empty text is kept and remembered.
                    previousString = text ?: ""
                    setText(text)
                }
            }

            private fun isAllowedCharacter(text: String?): Boolean {
                return text?.matches(regex) ?: false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    private fun removeObserver() {
        viewModel.nameLiveData.removeObservers(this)

    }

    private fun observeLiveData() {
        // The list can arrive twice, first from the local file and then from Firebase, and each
        // arrival replaces the suggestion adapter.
        viewModel.nameLiveData.observe(this, object : Observer<ArrayList<String>> {
            override fun onChanged(customModeName: ArrayList<String>?) {
                if (customModeName != null) {
                    Logger.DEBUG_LOG("observeLiveData", " customModeName $customModeName")
                    setAutoCompleteTV(customModeName)
                }
            }
        })
    }

    private fun setAutoCompleteTV(customModeName: java.util.ArrayList<String>) {
        // Create the adapter and set it to the AutoCompleteTextView
        val adapter = ArrayAdapter(this,
            android.R.layout.select_dialog_item, customModeName)
        val autoCompleteTextView = findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv)
        autoCompleteTextView.threshold = 1 //will start working from first character
        findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv).setAdapter(adapter) //setting the adapter data into the AutoCompleteTextView
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PresetModeNameViewModel::class.java)
        viewModel.initModel(intent.extras)
    }

    private fun fetchNamesList() {
        viewModel.fetchNames()
    }

    private fun setData() {
        // The view model gives an empty string for a mode without an id, which leaves the field
        // blank. Null (no mode data) skips the call.
        viewModel.name?.let { setText(it) }
    }

    private fun setText(name: String?) {
        if (name != null) {
            findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv).setText(name)
            // Puts the cursor at the end so typing appends to the name.
            findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv).setSelection(name.length)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_preset_mode_name, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
            when (item?.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                }

                R.id.action_save -> {
                    Logger.DEBUG_LOG("saved clicked", " name " )
                    onSaveClick()
                }
            }

        // Both menu branches still fall through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Blank text is ignored and the screen stays open. Otherwise the screen closes only when the
     * view model calls back after its Firebase save succeeds.
     */
    private fun onSaveClick() {
        val nameString = findViewById<AppCompatAutoCompleteTextView>(R.id.preset_name_actv).text.toString()
        if (!TextUtils.isEmpty(nameString)) {
            viewModel.saveData(nameString) {
                broadcastData(MODE_SAVE_OK)
            }
        }
    }

    /**
     * Replaces the default back handling: broadcastData finishes the screen and sends
     * MODE_SAVE_CANCEL.
     */
    override fun onBackPressed() {
        broadcastData(MODE_SAVE_CANCEL)
    }

    /**
     * finish() only schedules the close, so the activity is still a usable context for sending the
     * broadcast right after it.
     */
    private fun broadcastData(data: Int) {
        finish()
        val intent = Intent()
        intent.action = Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_RECEIVER_KEY
        intent.putExtra(Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_DATA_KEY, data)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
