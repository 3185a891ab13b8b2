/*
 * Robolectric tests of the drawer's password gate, the social links and the profile screen. The
 * right password starts FileActivity for result code 100, a wrong one shows a message and starts
 * nothing, and the dialog still works after the activity is recreated. Links are added, edited and
 * deleted through SocialNetworkingAddDialog, with u1's store fields and the add control's
 * visibility checked. The avatar test fakes a camera app, writes a JPEG into the file the profile
 * creates and passes the results through the cropper and back to main. It then checks the stored
 * profile.
 */
package com.fennolio.citizen.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.inputpassword.InputPasswordDialog
import com.fennolio.citizen.dialog.photoselect.PhotoSelectDialog
import com.fennolio.citizen.dialog.socialnetworkingadd.SocialNetworkingAddDialog
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.file.FileActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.main.SocialNetworkingItem
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.s

/** Jobs 12 to 14: the drawer's password dialog, social links, the profile and its avatar. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun passwordDialogLetsOnlyTheAccountsPasswordThrough() {
        Stub.start()
        val main = openMain()
        enterPassword(main, "sai-mat-khau")
        assertEquals(main.getString(R.string.password_incorrect_message), message(main))
        assertNull(shadowOf(main).nextStartedActivity)

        enterPassword(main, "matkhau123")
        val started = shadowOf(main).nextStartedActivityForResult
        // The profile is started for a result with request code 100.
        assertEquals(FileActivity::class.java.name to 100, started.intent.component!!.className to started.requestCode)
    }

    @Test
    fun passwordDialogStillOpensTheProfileOnceTheScreenIsRecreated() {
        Stub.start()
        val main = openMain()
        click(main.window.decorView, R.id.mImageViewMenu)
        click(main.window.decorView, R.id.mTextViewMenuProfile)
        shown<InputPasswordDialog>(main)
        main.recreate()
        Stub.waitFor { main.isDestroyed }
        // Recreation destroys the old instance, so the new one is found among resumed activities;
        // single() requires exactly one MainActivity.
        val again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<MainActivity>().single()
        val dialog = shown<InputPasswordDialog>(again)
        dialog.findViewById<EditText>(R.id.mEditTextPassword)!!.setText("matkhau123")
        click(dialog, R.id.mButtonOk)
        assertEquals(FileActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component!!.className)
    }

    private fun save(dialog: View, value: String) {
        dialog.findViewById<EditText>(R.id.mEditTextSelected)!!.setText(value)
        click(dialog, R.id.mButtonSave)
    }

    private fun links(main: MainActivity) =
        (main.findViewById<View>(R.id.mImageViewMenuAddSocialNetwork)!!.parent as ViewGroup).findViewById<RecyclerView>(R.id.mRecyclerView)!!

    private fun icon(list: RecyclerView, i: Int, id: Int = R.id.mImageViewIconSocial): View {
        // Waits until row i is bound and the wanted view in it is visible.
        Stub.waitFor { list.getChildAt(i)?.findViewById<View>(id)?.visibility == View.VISIBLE }
        return list.getChildAt(i).findViewById<View>(id)!!
    }

    @Test
    fun socialLinksAreAddedEditedAndDeleted() {
        val server = Stub.start()
        val main = openMain()
        val u1 = server.store.byId("accounts", "u1")!!
        val add = main.findViewById<View>(R.id.mImageViewMenuAddSocialNetwork)!!
        assertEquals(1, links(main).adapter!!.itemCount)

        // add zalo: its icon in the dialog's grid, the number, save
        add.performClick()
        val dialog = shown<SocialNetworkingAddDialog>(main)
        icon(dialog.findViewById(R.id.mRecyclerView)!!, 1).performClick()
        save(dialog, "0901234567")
        Stub.waitFor { links(main).adapter!!.itemCount == 2 }
        // With the second link saved, the store holds the number and the add control is hidden.
        assertEquals("0901234567" to View.GONE, u1.s("zalo") to add.visibility)

        // facebook's icon opens the dialog on the stored link
        icon(links(main), 0).performClick()
        val edit = shown<SocialNetworkingAddDialog>(main)
        assertEquals("fb.com/an.nguyen", text(edit, R.id.mEditTextSelected))
        save(edit, "fb.com/an.nguyen.hn")
        // Waits for both the store and the adapter's first item to hold the edited link.
        Stub.waitFor { u1.s("facebook") == "fb.com/an.nguyen.hn" &&
            ((links(main).adapter as BaseAdapter<*>).items[0] as SocialNetworkingItem).socialNetwork.socialValue == "fb.com/an.nguyen.hn" }

        // delete mode shows each link's delete mark
        click(main.window.decorView, R.id.mImageViewMenuDeleteSocialNetwork)
        icon(links(main), 1, R.id.mImageViewDelete).performClick()
        Stub.waitFor { links(main).adapter!!.itemCount == 1 && u1.s("zalo").isEmpty() }
        // Deleting the link empties the store field, and the add control shows again.
        assertEquals("" to View.VISIBLE, u1.s("zalo") to add.visibility)
    }

    /** Native graphics: a size-only decode gives no bitmap, as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileShowsFieldsAndAddressAndUploadsACroppedCameraAvatar() {
        val server = Stub.start()
        val main = openMain()
        enterPassword(main, "matkhau123")
        val request = shadowOf(main).nextStartedActivityForResult
        // Built from the captured request intent, because the shadow only records it.
        val file = Robolectric.buildActivity(FileActivity::class.java, request.intent).setup().get()
        val root = file.window.decorView
        Stub.waitFor { text(root, R.id.mTextViewCurrentAddress).isNotEmpty() }
        assertEquals(listOf("Nguyễn Văn An", "(+84) 0901234567", "12-04-1990", file.getString(R.string.male), "001090012345", "29A-123.45",
                "12 Phố Huế, Bách Khoa, Hai Bà Trưng, Hà Nội"),
            listOf(R.id.mTextViewName, R.id.mTextViewPhone, R.id.mTextViewBirthday, R.id.mTextViewGender, R.id.mTextViewId,
                R.id.mTextViewLicensePlates, R.id.mTextViewCurrentAddress).map { text(root, it) })

        // a camera app writes into the file the profile made for it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Permissions and a camera answer must exist before the capture button starts anything.
        resolves(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        click(root, R.id.mImageViewCamera)
        click(shown<PhotoSelectDialog>(file), R.id.mButtonCapture)
        val capture = shadowOf(file).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // single() requires that the profile made exactly one file in its pictures directory
        // before starting the camera.
        val photo = file.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // Writes an 80×60 JPEG at quality 90 into that file, as a camera app would, then returns
        // RESULT_OK with no data so the screen reads the file itself.
        photo.outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(file).receiveResult(capture.intent, Activity.RESULT_OK, null)

        val crop = shadowOf(file).nextStartedActivityForResult
        // The cropper is built from its intent, confirmed with button1, and its result and data
        // are passed back to the profile screen.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        click(cropper.window.decorView, android.R.id.button1)
        shadowOf(file).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // The upload is done once the server's avatar path starts with /media/upload/.
        Stub.waitFor { server.store.byId("accounts", "u1")!!.s("avatar").startsWith("/media/upload/") }

        // leaving hands the new avatar to the drawer, which keeps it with the profile
        file.onBackPressed()
        // Leaving the profile sets a result carrying the new avatar path, which is then passed to
        // main under the original request.
        val path = shadowOf(file).resultIntent.getStringExtra("path")!!
        shadowOf(main).receiveResult(request.intent, shadowOf(file).resultCode, shadowOf(file).resultIntent)
        assertEquals(path, PreferenceHelper.getBasicProfile(app)!!.avatar)
    }
}
