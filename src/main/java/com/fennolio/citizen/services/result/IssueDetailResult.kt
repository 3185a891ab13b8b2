/*
 * Holds the detail of one issue as Gson reads it from JSON through the @SerializedName keys, and
 * lets it travel between Android components as a Parcelable. The outer class and every nested
 * class share one pattern. A no-arg primary constructor serves Gson, a Parcel constructor reads
 * the fields back, writeToParcel writes them, and a companion CREATOR rebuilds instances. Nested
 * objects are written through writeParcelable or writeTypedList, so reading a parent reads its
 * children in place from the same Parcel. Each Parcel constructor must read in exactly the order
 * its writeToParcel writes, or every later field gets the wrong value.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * Gson can call the no-arg primary constructor, so the property initializers run. List properties
 * missing from the JSON therefore stay empty lists instead of null.
 */
class IssueDetailResult() : Parcelable {
    /**
     * Building and block titles with their ids. Its parcel layout is four strings, in the same
     * order as the properties are declared.
     */
    class Building() : Parcelable {
        /**
         * Reads the four strings in the same order writeToParcel writes them, so a change to one
         * method must be made in the other.
         */
        constructor(parcel: Parcel) : this() {
            buildingTitle = parcel.readString()
            blockTitle = parcel.readString()
            buildingId = parcel.readString()
            blockId = parcel.readString()
        }

        @SerializedName("building_title")
        var buildingTitle: String? = null

        @SerializedName("block_title")
        var blockTitle: String? = null

        @SerializedName("building_id")
        var buildingId: String? = null

        @SerializedName("block_id")
        var blockId: String? = null

        /**
         * Each value passes through DataHelper.initText before it is written. What the Parcel
         * constructor reads back is that helper's result, not always the raw property.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(buildingTitle))
                writeString(DataHelper.initText(blockTitle))
                writeString(DataHelper.initText(buildingId))
                writeString(DataHelper.initText(blockId))
            }
        }

        /**
         * Returns 0 because these classes write no file descriptors into the Parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion object named CREATOR becomes the static CREATOR field that Android looks up
         * when it unparcels a Building.
         */
        companion object CREATOR : Parcelable.Creator<Building> {
            override fun createFromParcel(parcel: Parcel): Building {
                return Building(parcel)
            }

            /**
             * Returns an array of the requested size with every slot null, for the Parcel code to
             * fill.
             */
            override fun newArray(size: Int): Array<Building?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A photo record with a main url and two sized variants. Resident and Assignee also use it as
     * their avatar.
     */
    class Image() : Parcelable {
        /**
         * The order is id, url, urlSm, urlMd, matching writeToParcel below.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            url = parcel.readString()
            urlSm = parcel.readString()
            urlMd = parcel.readString()
        }

        @SerializedName("id")
        var id: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("url_sm")
        var urlSm: String? = null

        @SerializedName("url_md")
        var urlMd: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(id))
                writeString(DataHelper.initText(url))
                writeString(DataHelper.initText(urlSm))
                writeString(DataHelper.initText(urlMd))
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(parcel)
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The person an issue belongs to: three strings and a nested Image avatar.
     */
    class Resident() : Parcelable {
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            fullName = parcel.readString()
            // readParcelable uses Image's class loader to find Image.CREATOR. It returns null when
            // writeToParcel was given a null avatar.
            avatar = parcel.readParcelable(Image::class.java.classLoader)
            phone = parcel.readString()
        }

        @SerializedName("id")
        var id: String? = null

        @SerializedName("full_name")
        var fullName: String? = null

        @SerializedName("avatar")
        var avatar: Image? = null

        @SerializedName("phone")
        var phone: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(id))
                writeString(DataHelper.initText(fullName))
                // Here the avatar is written third, between the name and the phone, and the
                // constructor reads it at that same position.
                writeParcelable(avatar, flags)
                writeString(DataHelper.initText(phone))
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Resident> {
            override fun createFromParcel(parcel: Parcel): Resident {
                return Resident(parcel)
            }

            override fun newArray(size: Int): Array<Resident?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A department with only an id and a title, parcelled as two strings.
     */
    class Department() : Parcelable {
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
        }

        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(id))
                writeString(DataHelper.initText(title))
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Department> {
            override fun createFromParcel(parcel: Parcel): Department {
                return Department(parcel)
            }

            override fun newArray(size: Int): Array<Department?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the same kinds of values as Resident, but keyed by account_id and with the avatar
     * written last. The two parcel layouts cannot be swapped.
     */
    class Assignee() : Parcelable {
        constructor(parcel: Parcel) : this() {
            accountId = parcel.readString()
            fullName = parcel.readString()
            phone = parcel.readString()
            // The avatar is read last to match the last writeParcelable call in writeToParcel.
            avatar = parcel.readParcelable(Image::class.java.classLoader)
        }

        @SerializedName("account_id")
        var accountId: String? = null

        @SerializedName("full_name")
        var fullName: String? = null

        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("avatar")
        var avatar: Image? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // with(parcel) works the same as parcel.run in the other classes: both make the Parcel
            // the receiver of the writes.
            with(parcel) {
                writeString(DataHelper.initText(accountId))
                writeString(DataHelper.initText(fullName))
                writeString(DataHelper.initText(phone))
                writeParcelable(avatar, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Assignee> {
            override fun createFromParcel(parcel: Parcel): Assignee {
                return Assignee(parcel)
            }

            override fun newArray(size: Int): Array<Assignee?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The list starts empty, so a new object or a JSON reply without images still has a list to
     * parcel and to iterate.
     */
    @SerializedName("images")
    var images: List<Image> = arrayListOf()

    @SerializedName("confirm_images")
    var confirmImages: List<Image> = arrayListOf()

    /**
     * Filled from the viewers array. Each Viewer holds only an account id and a name.
     */
    @SerializedName("viewers")
    var viewers: List<Viewer> = arrayListOf()

    /**
     * Unlike Building above, this is a plain string, not a nested object.
     */
    @SerializedName("building")
    var building: String? = null

    @SerializedName("apartment")
    var apartment: String? = null

    @SerializedName("apartment_id")
    var apartmentId: String? = null

    @SerializedName("resident")
    var resident: Resident? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("code_issue")
    var codeIssue: String? = null

    @SerializedName("department")
    var department: Department? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("processed_datetime")
    var processedDatetime: String? = null

    @SerializedName("completed_datetime")
    var completedDatetime: String? = null

    @SerializedName("assignee")
    var assignee: Assignee? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("assign_time")
    var assignTime: String? = null

    /**
     * Kept as the string the JSON supplies. Nothing here turns it into a Boolean.
     */
    @SerializedName("is_assignee")
    var isAssignee: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("review")
    var review: Review? = null

    /**
     * First reads the strings and nested objects, then the three typed lists, then phone and
     * review, mirroring writeToParcel. The parcel order differs from the property order, so follow
     * writeToParcel when adding fields.
     */
    constructor(parcel: Parcel) : this() {
        building = parcel.readString()
        apartment = parcel.readString()
        apartmentId = parcel.readString()
        resident = parcel.readParcelable(Resident::class.java.classLoader)
        description = parcel.readString()
        category = parcel.readString()
        created = parcel.readString()
        status = parcel.readString()
        codeIssue = parcel.readString()
        department = parcel.readParcelable(Department::class.java.classLoader)
        type = parcel.readString()
        id = parcel.readString()
        processedDatetime = parcel.readString()
        completedDatetime = parcel.readString()
        assignee = parcel.readParcelable(Assignee::class.java.classLoader)
        note = parcel.readString()
        assignTime = parcel.readString()
        isAssignee = parcel.readString()
        // images gets a new list first. readTypedList fills the list it is given and uses Image,
        // meaning Image's companion CREATOR, to build each entry.
        images = arrayListOf()
        parcel.readTypedList(images, Image)
        // confirmImages and viewers are filled into the lists made by their property initializers.
        // Those initializers have already run, because this constructor delegates to this().
        parcel.readTypedList(confirmImages, Image)
        parcel.readTypedList(viewers, Viewer)
        phone = parcel.readString()
        // review is read last and can come back null, like the other fields read with
        // readParcelable.
        review = parcel.readParcelable(Review::class.java.classLoader)
    }

    /**
     * Writes 23 entries: 16 strings, 4 nested Parcelables and 3 typed lists. A new property needs
     * one write here and one read at the matching position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            writeString(DataHelper.initText(building))
            writeString(DataHelper.initText(apartment))
            writeString(DataHelper.initText(apartmentId))
            writeParcelable(resident, flags)
            writeString(DataHelper.initText(description))
            writeString(DataHelper.initText(category))
            writeString(DataHelper.initText(created))
            writeString(DataHelper.initText(status))
            writeString(DataHelper.initText(codeIssue))
            writeParcelable(department, flags)
            writeString(DataHelper.initText(type))
            writeString(DataHelper.initText(id))
            writeString(DataHelper.initText(processedDatetime))
            writeString(DataHelper.initText(completedDatetime))
            writeParcelable(assignee, flags)
            writeString(DataHelper.initText(note))
            writeString(DataHelper.initText(assignTime))
            writeString(DataHelper.initText(isAssignee))
            // writeTypedList writes a count and then each element through its own writeToParcel.
            // readTypedList in the constructor reverses this.
            writeTypedList(images)
            writeTypedList(confirmImages)
            writeTypedList(viewers)
            writeString(DataHelper.initText(phone))
            writeParcelable(review, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds an IssueDetailResult from a Parcel, for example when it comes back out of an Intent
     * extra or a Bundle.
     */
    companion object CREATOR : Parcelable.Creator<IssueDetailResult> {
        override fun createFromParcel(parcel: Parcel): IssueDetailResult {
            return IssueDetailResult(parcel)
        }

        override fun newArray(size: Int): Array<IssueDetailResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Someone listed under viewers, parcelled as an account id followed by a full name.
     */
    class Viewer() : Parcelable {
        constructor(parcel: Parcel) : this() {
            accountId = parcel.readString()
            fullName = parcel.readString()
        }

        @SerializedName("account_id")
        var accountId: String? = null

        @SerializedName("full_name")
        var fullName: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(accountId))
                writeString(DataHelper.initText(fullName))
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Viewer> {
            override fun createFromParcel(parcel: Parcel): Viewer {
                return Viewer(parcel)
            }

            override fun newArray(size: Int): Array<Viewer?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A rating, free review text and a list of quick-review strings. The parcel order is rate,
     * review, then fastReview, which is not the order the properties are declared in.
     */
    class Review() : Parcelable {
        constructor(parcel: Parcel) : this() {
            rate = parcel.readString()
            review = parcel.readString()
            // fastReview gets a new list, which readStringList fills with the strings that
            // writeStringList stored.
            fastReview = arrayListOf()
            parcel.readStringList(fastReview)
        }

        @SerializedName("fast_review")
        var fastReview: List<String> = arrayListOf()

        /**
         * The rating is kept as text, so callers must convert it before doing any arithmetic.
         */
        @SerializedName("rate")
        var rate: String? = null

        @SerializedName("review")
        var review: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run{
                writeString(DataHelper.initText(rate))
                writeString(DataHelper.initText(review))
                // The list is written as-is, without DataHelper.initText, unlike the single string
                // fields above.
                writeStringList(fastReview)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel): Review {
                return Review(parcel)
            }

            override fun newArray(size: Int): Array<Review?> {
                return arrayOfNulls(size)
            }
        }
    }
}
