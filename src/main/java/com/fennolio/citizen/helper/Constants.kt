/*
 * Collects the app's fixed strings, numbers and date patterns as const val members of nested
 * singleton objects, grouped by where they are read, for example Constants.API.OK or
 * Constants.Date.UTC. The objects hold no state and expose no functions, so they need no
 * initialization order and can be read from any thread. Because const val values are inlined into
 * each caller at compile time, a changed value reaches only code that is recompiled against it.
 * Many keys repeat the same string in several objects, so a value written under one object's key
 * and read under another's matches only while both strings stay equal.
 */
package com.fennolio.citizen.helper

object Constants {
    object Color {
        /**
         * Six-digit #RRGGBB form with no alpha byte; android.graphics.Color.parseColor reads such
         * a string as fully opaque and throws IllegalArgumentException on a malformed one.
         */
        const val COLOR_PRIMARY = "#8250ea"
    }

    object Database {
        /**
         * If this names on-device storage, it must stay stable across updates, because a changed
         * string names a different store rather than renaming the existing one.
         */
        const val DATABASE_NAME = "AMI"
    }

    object Language {
        /**
         * Two-letter ISO 639-1 language codes, the form java.util.Locale takes as its language
         * argument; Locale(VIETNAME_VALUE) gives a locale whose language is vi.
         */
        const val ENGLISH_VALUE = "en"
        const val VIETNAME_VALUE = "vi"
        const val JAPAN_VALUE = "ja"
        const val KOREA_VALUE = "ko"
        const val FRANCE_VALUE = "fr"
        const val CHINA_VALUE = "zh"
        /**
         * Language names written in English, one per code above and in the same order.
         */
        const val EN_ENGLISH = "English"
        const val EN_VIETNAM = "Vietnamese"
        const val EN_JAPAN = "Japanese"
        const val EN_KOREA = "Korean"
        const val EN_FRANCE = "French"
        const val EN_CHINA = "Chinese"
        /**
         * The same six language names written in Vietnamese, parallel to the English list so each
         * code has a name in both.
         */
        const val VI_ENGLISH = "Tiếng Anh"
        const val VI_VIETNAM = "Tiếng Việt"
        const val VI_JAPAN = "Tiếng Nhật"
        const val VI_KOREA = "Tiếng Hàn"
        const val VI_FRANCE = "Tiếng Pháp"
        const val VI_CHINA = "Tiếng Trung"
        /**
         * A pair of labels following the EN and VI split used by the names above.
         */
        const val NEXT_EN = "N"
        const val NEXT_VI = "Tiếp"
    }

    /**
     * Screen identifiers as plain strings; Kotlin == on strings compares content, so two constants
     * with equal text are interchangeable wherever they are read.
     */
    object Screen {
        const val MAIN = "main"
        const val PROFILE = "profile"
        const val SCREEN = "screen"
        const val TARGET = "target"
        const val SUPPLEMENT = "supplement"
        const val PROFILE_INFORMATION = "profile_information"
        const val FEEDBACK = "feedback"
        const val BILL_APARTMENT = "bill_apartment"
        const val BUILDING_NOTIFICATION = "building_notification"
        const val ISSUE_BUILDING = "issue_building"
        const val BILL_INVOICE = "bill_invoice"
        const val BILL_RECEIPT_SENT = "bill_receipt_sent"
        /**
         * Keys for stored preferences. CONTENT_TYPE, APPLICATION_JSON, AUTHORIZATION, BEARER_BLANK
         * and LANG repeat the values in API, so either object yields the same text.
         */
        object PreferenceHelper {
            const val SCREEN = "screen"
            const val REMINDER = "reminder"
            const val INTRODUCTION = "introduction"
            const val BASIC_PROFILE = "basic_profile"
            const val LANGUAGE = "language"
            const val PHONE_NUMBER = "phone_number"
            const val INT_TEL_CODE = "int_tel_code"
            const val PHONE_NUMBER_IN_SCREEN = "phone_number_in_screen"
            const val LOGIN_SUCCESS = "login_success"
            const val LANDLORD_POLICE_NEW = "landlord_police_new"
            const val FB_TOKEN = "fb_token"
            const val FB_NEW_TOKEN = "fb_new_token"
            const val FB_REGISTER = "fb_register"
            const val FORGET_PASSWORD = "forget_password"
            const val PASSWORD = "password"
            const val LANG = "lang"
            /**
             * HTTP header names and a media type; HTTP matches header names without regard to
             * case, but the media type value is sent exactly as written.
             */
            const val CONTENT_TYPE = "Content-Type"
            const val APPLICATION_JSON = "application/json"
            const val AUTHORIZATION = "Authorization"
            /**
             * Ends in a space so that prefix plus token forms the header value: BEARER_BLANK +
             * "abc" gives "Bearer abc", while a trimmed prefix would give "Bearerabc".
             */
            const val BEARER_BLANK = "Bearer "
        }
        /**
         * Language, Introduce, Phone, Password, Verify and NewPassword all hold company_introduce,
         * and the last four share the same phone and password keys, so a bundle filled through one
         * object's key reads back through another's.
         */
        object Language {
            const val COMPANY_INTRODUCE = "company_introduce"
        }
        object Introduce {
            const val COMPANY_INTRODUCE = "company_introduce"
        }
        object Phone {
            const val COMPANY_INTRODUCE = "company_introduce"
            const val PHONE_NUMBER = "phone_number"
            const val INT_TEL_CODE = "int_tel_code"
            const val FORGET_PASSWORD = "forget_password"
        }
        object Password {
            const val COMPANY_INTRODUCE = "company_introduce"
            const val PHONE_NUMBER = "phone_number"
            const val INT_TEL_CODE = "int_tel_code"
            const val FORGET_PASSWORD = "forget_password"
            const val AUTHORIZATION = "Authorization"
            const val BEARER_BLANK = "Bearer "
        }
        object Verify {
            const val COMPANY_INTRODUCE = "company_introduce"
            const val PHONE_NUMBER = "phone_number"
            const val INT_TEL_CODE = "int_tel_code"
            const val FORGET_PASSWORD = "forget_password"
        }
        object NewPassword {
            const val COMPANY_INTRODUCE = "company_introduce"
            const val PHONE_NUMBER = "phone_number"
            const val INT_TEL_CODE = "int_tel_code"
            const val FORGET_PASSWORD = "forget_password"
        }
        /**
         * Keys for one introduction entry: its data, its photo and its description.
         */
        object CompanyIntroduce {
            const val DATA = "data"
            const val PHOTO = "photo"
            const val DESCRIPTION = "description"
        }
    }

    /**
     * Mostly string keys; INTRODUCTION_FIRST_PAGE to INTRODUCTION_THREE_PAGE are zero-based Int
     * positions 0, 1 and 2, so a pager index of 2 is the third page.
     */
    object Fragment {
        const val LANGUAGE = "language"
        const val FUNCTION = "function"
        const val FUNCTION_UPLOAD_AVATAR = "upload_avatar"
        const val INTRODUCTION = "introduction"
        const val INTRODUCTION_FIRST_PAGE = 0
        const val INTRODUCTION_SECOND_PAGE = 1
        const val INTRODUCTION_THREE_PAGE = 2
        const val BASIC_PROFILE = "basic_profile"
        const val PASSWORD = "password"
        const val TITLE = "title"
        const val PHONE_NUMBER = "phone_number"
        const val INFORMATION = "information"
        const val FORGET_PASSWORD = "forget_password"
        const val REMINDER = "reminder"
        const val INFORMATION_RESULT = "information_result"
        const val LOGIN_SUCCESS = "login_success"
        const val FB_TOKEN = "fb_token"
        const val FB_NEW_TOKEN = "fb_new_token"
        const val FB_REGISTER = "fb_register"
        const val SIGN_UP = "sign_up"
        const val PATH = "path"
        const val NOTIFICATION = "notification"
        const val DESCRIPTION = "description"
        const val PHOTOS = "photos"
        const val PHOTO = "photo"
        const val ID = "id"
        const val DATA = "data"
        const val PHOTO_SELECTED = "photo_selected"
        const val SHOW_DETAIL = "show_detail"
        const val REF_ID = "ref_id"
        const val UNIVERSITY_COMMUNITY = "university_community"
        const val START_MAIN = "start_main"
        const val NEWS_FEED = "news_feed"
        const val BILL_APARTMENT = "bill_apartment"
        const val BUILDING_ITEM = "buidling_item"
    }

    object Dialog {
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val TAG = "tag"
        const val PERCENT = "percent"
        /**
         * Fractions between 0 and 1, named for the percentages they hold; scaling a 1080-pixel
         * width by NINE_PERCENT gives about 972 pixels, and by SIXTY_PERCENT about 648.
         */
        const val NINE_FIVE_PERCENT = 0.95f
        const val NINE_PERCENT = 0.9f
        const val EIGHTY_FIVE_PERCENT = 0.85f
        const val EIGHTY_PERCENT = 0.80f
        const val SEVENTY_FIVE_PERCENT = 0.75f
        const val SEVENTY_PERCENT = 0.7f
        const val SIXTY_FIVE_PERCENT = 0.65f
        const val SIXTY_PERCENT = 0.6f
        /**
         * Argument keys for a dialog's cancel option, button labels and button colors.
         */
        const val HAVE_CANCEL = "have_cancel"
        const val OK_LABEL = "ok_label"
        const val CANCEL_LABEL = "cancel_label"
        const val OK_COLOR = "ok_color"
        const val CANCEL_COLOR = "cancel_color"
        const val BASIC_PROFILE = "basic_profile"
        const val SHOW_TITLE = "show_title"
        /**
         * Int codes 0 to 9, each used once in this object, so a when over them can tell every case
         * apart; a new code needs an unused number.
         */
        const val SHOW_LOADING = 0
        const val HIDE_LOADING = 1
        const val SHOW_MESSAGE = 2
        const val SHOW_INPUT_PASSWORD = 3
        const val SHOW_PHOTO_SELECT = 4
        const val SHOW_DATE_PICKER = 5
        const val SHOW_TYPE_PAYMENT = 6
        const val SHOW_TIME_PICKER = 7
        const val SHOW_RATING_SUCCESS = 8
        const val SHOW_MESSAGE_CANCELABLE = 9
        /**
         * Keys for boolean flags and for date and time fields; they hold only the key text, not
         * the values stored under them.
         */
        const val IS_ALLOW_CASH_PAY = "is_allow_cash_pay"
        const val IS_ALLOW_AMI_PAY = "is_allow_ami_pay"
        const val IS_ENABLE = "is_enable"
        const val IS_24_HOUR = "is_24_hour"
        const val DAY = "day"
        const val MONTH = "month"
        const val YEAR = "year"
        const val HOUR = "hour"
        const val MINUTE = "minute"
        const val START = "start"
        const val END = "end"
        const val SOCIAL_NETWORK = "social_network"
    }

    object Activity {
        /**
         * The result codes 100 to 103 and the permission codes 50 to 53 are all different, so one
         * callback can tell them apart; FragmentActivity accepts only request codes that fit in
         * the lower 16 bits, which all of these do.
         */
        const val REQUEST_CODE_FOR_RESULT = 100
        const val CAMERA_REQUEST_PERMISSION_CODE = 50
        const val STORAGE_REQUEST_PERMISSION_CODE = 51
        const val STORAGE_CAMERA_REQUEST_PERMISSION_CODE = 52
        const val CALL_REQUEST_PERMISSION_CODE = 53
        const val CAPTURE_REQUEST_CODE_FOR_RESULT = 101
        const val LIBRARY_REQUEST_CODE_FOR_RESULT = 102
        const val CROP_REQUEST_CODE_FOR_RESULT = 103
        /**
         * Photo slot positions 0 to 5, with 0 as the default slot; these numbers overlap with the
         * PAGE_ values, so the two sets are separate ranges and not comparable with each other.
         */
        const val PHOTO_DEFAULT = 0
        const val PHOTO_FIRST = 1
        const val PHOTO_SECOND = 2
        const val PHOTO_THREE = 3
        const val PHOTO_FOUR = 4
        const val PHOTO_FIVE = 5
        /**
         * Page positions 0, 1 and 2 for news feed, home and issue, defined apart but forming one
         * zero-based run.
         */
        const val PAGE_NEWSFEED = 0
        const val PHOTO_SELECTED = "photo_selected"
        const val AMI_FOLDER = "Ami"
        const val ANDROID = "android"
        const val PAGE_HOME = 1
        const val PAGE_ISSUE = 2
    }

    object API {
        const val APPLICATION_JSON = "application/json"
        const val AUTHORIZATION = "Authorization"
        const val BEARER_BLANK = "Bearer "
        const val CONTENT_TYPE = "Content-Type"
        const val LANG = "lang"
        const val AVATAR = "avatar"
        /**
         * Loading states 0 to 3, one per outcome: in progress, success, failed data, failed
         * connection.
         */
        const val LOADING_PROCESSING = 0
        const val LOADING_OK = 1
        const val LOADING_DATA_FAIL = 2
        const val LOADING_CONNECT_FAIL = 3
        /**
         * Standard HTTP status codes (200, 201, 202, 400, 401, 404, 417) for comparing against a
         * response's code.
         */
        const val ERROR_NOT_FOUND = 404
        const val ERROR_UNAUTHORIZED = 401
        /**
         * Local error codes 1 and 2 lie below 100, the lowest HTTP status, so they never equal any
         * of the status codes here.
         */
        const val ERROR_BODY_NULL = 1
        const val ERROR_DATA_NULL = 2
        const val DATA = "data"
        const val TITLE = "title"
        const val FILE = "file"
        const val MESSAGE = "message"
        const val OK = 200
        const val CREATED = 201
        const val ACCEPTED = 202
        const val ERROR_BAD_REQUEST = 400
        const val ERROR_EXPECTATION_FAILED = 417
        /**
         * Single-letter codes held as strings; comparison with == is by content, so "F" read from
         * JSON equals FEMALE.
         */
        const val FEMALE = "F"
        const val MALE = "M"
        const val BADGE = "badge"
        const val UNIVERSITY = "UNIVERSITY"
        const val UNIVERSITY_CHECK_STUDENT_CODE = "CHECK_STUDENT_CODE"

        /**
         * Status codes held as text: "0" received, "1" processing, "2" processed, declared out of
         * numeric order.
         */
        const val PROCESSING_VALUE = "1"
        const val PROCESSED_VALUE = "2"
        const val RECEIVED_VALUE = "0"

        /**
         * Vehicle type codes "0" to "5", each used once and stored as text rather than Int.
         */
        const val MOTORBIKE = "0"
        const val SCOOTER = "1"
        const val BICYCLE = "2"
        const val ELECTRIC_BICYCLE = "3"
        const val MOTO = "4"
        const val CAR = "5"
    }

    object Action {
        const val SCHEDULE = "schedule"
        const val APP_CENTER = "YOUR_APP_CENTER_SECRET"
    }

    object PhotoScanner {
        const val PHOTO_SCAN_ID = 1000
        /**
         * Result codes 0, -1 and -2; of these three only success is non-negative, so a check of
         * result < 0 covers both failure and cancel.
         */
        const val SUCCESS = 0x00
        const val FAILED = -0x01
        const val CANCELED = -0x02
        /**
         * Intent action strings prefixed with the app's package, the Android convention that keeps
         * custom actions from clashing with other apps' actions; sender and receiver must use the
         * identical text.
         */
        const val ACTION_SCAN_START = "com.fennolio.citizen.service.action.SCAN_START"
        const val ACTION_SCAN_FINISH = "com.fennolio.citizen.service.action.SCAN_FINISH"
    }

    object Data {
        const val NEWS_FEED = "news_feed"
        const val BILL = "bill"
        const val PROCESSING = "processing"
        const val FINISHED = "finished"
        /**
         * Numeric codes: PAYED is 3 and the two network codes are 1 and 2; FACE_BOOK_NAME and
         * ZALO_NAME below give their matching text names.
         */
        const val PAYED = 0x03
        const val FACE_BOOK = 0x01
        const val ZALO = 0x02
        const val ALL = ""
        /**
         * Time-frame positions 0 to 2; SCHEDULED also equals 2 and NO_PAY_SCHEDULE equals 1, so
         * values from these groups cannot be told apart once mixed.
         */
        const val FIRST_TIME_FRAME = 0
        const val SECOND_TIME_FRAME = 1
        const val THREE_TIME_FRAME = 2
        const val SCHEDULED = 2
        const val NO_PAY_SCHEDULE = 1
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val NOTIFICATION = "notification"
        const val ID = "id"
        const val DATA = "data"
        const val FACE_BOOK_NAME = "facebook"
        const val ZALO_NAME = "zalo"
        /**
         * A count, not a key: loading 120 messages in pages of this size takes three requests of
         * 50, 50 and 20.
         */
        const val NUMBER_MESSAGE_LOAD = 50
        const val BUILDING = "building"
        const val BUILDING_NOTIFICATION = "building_notification"
        const val RECEIPT = "receipt"
        const val BILL_SENT = "bill_sent"
        const val PHONE_NUMBER = "phone_number"
        const val LANDLORD = "landlord"
        const val LANDLORD_BILL = "landlord_bill"
        const val LANDLORD_INVOICE = "landlord_invoice"
        const val ISSUE_BUILDING_CREATED = "issue_building_created"
        const val ISSUE_BUILDING_PROCESS = "issue_building_process"
        const val ISSUE_BUILDING_DONE = "issue_building_done"
        /**
         * The names start with LANDLORD_ISSUE but the values begin with issue_landlord, so a text
         * search must use the value's word order.
         */
        const val LANDLORD_ISSUE_CREATED = "issue_landlord_created"
        const val LANDLORD_ISSUE_PROCESS = "issue_landlord_process"
        const val LANDLORD_ISSUE_DONE = "issue_landlord_done"
        const val RECEIPT_SENT = "receipt_sent"
        const val UNIVERSITY_NOTIFICATION = "university_notification"
        const val LANDLORD_NOTIFICATION = "landlord_notification"
        /**
         * land_lord_bill differs from LANDLORD_BILL's landlord_bill by one underscore, so the two
         * are separate keys that never match each other.
         */
        const val LAND_LORD_BILL = "land_lord_bill"
        const val CHAT_JOIN_GROUP = "chat_join_group"
        const val RECEIVED = "received"
        const val AMI_U_STUDENT = "amiu-student"
        const val ISSUE = "issue"
        const val BILL_APARTMENT = "bill_apartment"
        /**
         * Type codes 1 to 3 for no data, bad data and connection failure; unlike API.LOADING_
         * codes they do not start at 0.
         */
        const val TYPE_NO_DATA = 1
        const val TYPE_ERROR_DATA = 2
        const val TYPE_ERROR_CONNECT = 3
        const val INT_TEL_CODE = "int_tel_code"
        const val PHONE_NUMBER_IN_SCREEN = "phone_number_in_screen"
        const val LANDLORD_RECEIPT = "landlord_receipt"
        const val BANK_RESULT = "bank_result"
        const val ACCOUNT_NUMBER = "account_number"
        const val BANK = "bank"
    }

    object Date {
        /**
         * Patterns in SimpleDateFormat syntax: MM is month and mm is minute, and HH is the hour
         * from 0 to 23. With FORMAT_DD_MM_SPLASH the fifth day of the third month prints as 05/03,
         * and FORMAT_HH_MM prints seven past two in the afternoon as 14:07.
         */
        const val FORMAT_DD_MM_SPLASH = "dd/MM"
        const val FORMAT_DD_MM_YYYY_HH_MM_SPLASH = "dd/MM/yyyy HH:mm"
        const val FORMAT_DD_MM_YYYY_HYPHEN = "dd-MM-yyyy"
        const val FORMAT_DD_MM_YYYY_HYPHEN_HH_MM_SPLASH = "dd/MM/yyyy - HH:mm"
        const val FORMAT_DD_MM_YYYY_SPLASH = "dd/MM/yyyy"
        const val FORMAT_HH_MM = "HH:mm"
        /**
         * No separators: FORMAT_YYYY_MM_DD gives eight digits, so strings in this form sort in
         * date order as plain text.
         */
        const val FORMAT_YYYY_MM_DD = "yyyyMMdd"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyyMMdd_HH:mm:ss"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_HYPHEN = "yyyy-MM-dd HH:mm:ss"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_SPLASH = "yyyy/MM/dd HH:mm:ss"
        /**
         * T and Z are quoted, so both are literal characters and no zone offset is read from Z;
         * the formatter's time zone must be set separately, for example from UTC below, for the
         * text to be taken as UTC.
         */
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_SSSSSS_Z_HYPHEN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_SSSSSS_Z_SPLASH = "yyyy/MM/dd'T'HH:mm:ss.SSSSSS'Z'"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_SSS_Z_HYPHEN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_SSS_Z_SPLASH = "yyyy/MM/dd'T'HH:mm:ss.SSS'Z'"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_Z_HYPHEN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        const val FORMAT_YYYY_MM_DD_HH_MM_SS_Z_SPLASH = "yyyy/MM/dd'T'HH:mm:ss'Z'"
        const val FORMAT_YYYY_MM_DD_HYPHEN = "yyyy-MM-dd"
        const val FORMAT_YYYY_MM_DD_SPLASH = "yyyy/MM/dd"
        const val FORMAT_YYYY_MM_HYPEN = "yyyy-MM"
        const val NORMAL = 19
        const val SMALL = 10
        /**
         * A zone ID that TimeZone.getTimeZone accepts.
         */
        const val UTC = "UTC"
    }

    object Contact {
        /**
         * Category codes 0 to 6, each used once; the listing order differs from the numeric order,
         * with INT_NEED_CONTACT as 1.
         */
        const val INT_NEED_CONTACT = 1
        const val INT_PMH_COMPANY = 0
        const val INT_PMH_FACILITIES = 2
        const val INT_HEALTH_CARE = 3
        const val INT_BANK = 4
        const val INT_EDUCATION = 5
        const val INT_MALL = 6
    }

    object Facility {
        /**
         * Status codes 0, 1 and 2 for waiting, checked and denied.
         */
        const val INT_WAITING = 0
        const val INT_CHECKED = 1
        const val INT_DENIED = 2
    }

    /**
     * Schedule, FeeNotification and OfficeFeeNotification hold the same three key strings, so
     * their keys are interchangeable as text.
     */
    object Schedule {
        const val NEWS_FEED = "news_feed"
        const val DEADLINE = "deadline"
        const val TOTAL_PAID = "total_paid"
    }

    object FeeNotification {
        const val NEWS_FEED = "news_feed"
        const val DEADLINE = "deadline"
        const val TOTAL_PAID = "total_paid"
    }

    object OfficeFeeNotification {
        const val NEWS_FEED = "news_feed"
        const val DEADLINE = "deadline"
        const val TOTAL_PAID = "total_paid"
        const val DATA = "data"
        /**
         * ISO 4217 currency code, accepted by java.util.Currency.getInstance.
         */
        const val USD = "USD"
    }
    object OfficeReceipt {
        const val DATA = "data"
    }
    object OfficeDebtHistory {
        const val DATA = "data"
    }

    object FirebaseMessage {
        /**
         * The same text appears as Facilities.REGISTERED_FACILITY, so an intent sent with one and
         * filtered with the other matches while both stay equal.
         */
        const val REGISTERED_FACILITY = "com.fennolio.REGISTERED_FACILITY"
        const val MESSAGE = "message"
        const val TITLE = "title"
        const val FACILITY_1 = "facility_1"
        const val FACILITY_2 = "facility_2"
        const val DATA = "data"
    }

    object Facilities {
        const val REGISTERED_FACILITY = "com.fennolio.REGISTERED_FACILITY"
        const val DATA = "data"
    }

    /**
     * ChatGroup, IssueDetail and LandLordIssueDetail each define the same id, code_issue and
     * status keys.
     */
    object ChatGroup {
        const val ID = "id"
        const val CODE_ISSUE = "code_issue"
        const val STATUS = "status"
    }

    object IssueDetail {
        const val ID = "id"
        const val CODE_ISSUE = "code_issue"
        const val STATUS = "status"
    }

    object LandLordIssueDetail {
        const val ID = "id"
        const val CODE_ISSUE = "code_issue"
        const val STATUS = "status"
    }

    object Home {
        const val DATA = "data"
    }

    object Rating {
        /**
         * Reason codes "0" to "9" as text, each used once, with WORK_SLOW taking "0"; the Int
         * values 0 to 5 below form a separate scale, and a String never equals an Int in Kotlin.
         */
        const val COME_LATE = "1"
        const val NO_ARRIVAL = "2"
        const val IMPROVE_WORKMANSHIP = "3"
        const val NO_POLITE = "4"
        const val POLITE = "5"
        const val GOOD_WORKMANSHIP = "6"
        const val FAST_ARRIVAL = "7"
        const val TIMELY_SUPPORT = "8"
        const val SUCCINCT = "9"
        const val WORK_SLOW = "0"
        const val ONE_VALUE = 1
        const val TWO_VALUE = 2
        const val THREE_VALUE = 3
        const val FOUR_VALUE = 4
        const val FIVE_VALUE = 5
        const val ZERO_VALUE = 0
    }

    object Issue {
        /**
         * Issue codes "0" to "18", each used once, with ELECTRONIC_VALUE declared after
         * FEED_BACK_VALUE; the LANDLORD_ codes take "11" to "18". As text "10" sorts before "2",
         * so numeric ordering needs toInt() first.
         */
        const val INTERNET_VALUE = "0"
        const val WATER_VALUE = "2"
        const val HYGIENE_VALUE = "3"
        const val AMENITIES_VALUE = "4"
        const val MATERIAL_BASE_VALUE = "5"
        const val ELEVATOR_VALUE = "6"
        const val GARAGE_VALUE = "7"
        const val CRIMINAL_VALUE = "8"
        const val OTHER_VALUE = "9"
        const val FEED_BACK_VALUE = "10"
        const val ELECTRONIC_VALUE = "1"
        const val LANDLORD_INTERNET_VALUE = "11"
        const val LANDLORD_ELECTRONIC_VALUE = "12"
        const val LANDLORD_WATER_VALUE = "13"
        const val LANDLORD_AIR_CONDITIONER_VALUE = "14"
        const val LANDLORD_TOILET_VALUE = "15"
        const val LANDLORD_AMENITIES_VALUE = "16"
        const val LANDLORD_FEED_BACK_VALUE = "17"
        const val LANDLORD_OTHER_VALUE = "18"
    }

    object PoliceIssue {
        /**
         * Codes "1" to "9", each used once; unlike Issue, no code is "0".
         */
        const val POLICE_CONFLICT_VALUE = "1"
        const val POLICE_MAKE_NOISY_VALUE = "2"
        const val POLICE_WITH_DRUGS_VALUE = "3"
        const val POLICE_GAMBLE_VALUE = "4"
        const val POLICE_ROBBERY_VALUE = "5"
        const val POLICE_LOSS_PROPERTY_VALUE = "6"
        const val POLICE_THREATENING_VALUE = "7"
        const val POLICE_ACCIDENT_VALUE = "8"
        const val POLICE_OTHER_VALUE = "9"
    }

    /**
     * Keys and type tags, most repeating Data's strings such as issue_building_created, so a tag
     * compared against either object matches; BILL_INVOICE is the only value here holding a slash.
     */
    object Main {
        const val PATH = "path"
        const val PHONE_NUMBER = "phone_number"
        const val NEWS_FEED = "news_feed"
        const val BILL = "bill"
        const val INVOICE = "invoice"
        const val ISSUE = "issue"
        const val FUNCTION = "function"
        const val FUNCTION_UPLOAD_AVATAR = "upload_avatar"
        const val DATA = "data"
        const val NOTIFICATION = "notification"
        const val BUILDING_NOTIFICATION = "building_notification"
        const val RECEIPT = "receipt"
        const val BILL_SENT = "bill_sent"
        const val LANDLORD_NOTIFICATION = "landlord_notification"
        const val LANDLORD_INVOICE = "landlord_invoice"
        const val ISSUE_BUILDING_CREATED = "issue_building_created"
        const val ISSUE_BUILDING_PROCESS = "issue_building_process"
        const val ISSUE_BUILDING_DONE = "issue_building_done"
        const val LANDLORD_ISSUE_CREATED = "issue_landlord_created"
        const val LANDLORD_ISSUE_PROCESS = "issue_landlord_process"
        const val LANDLORD_ISSUE_DONE = "issue_landlord_done"
        const val RECEIPT_SENT = "receipt_sent"
        const val LANDLORD_RECEIPT = "landlord_receipt"
        const val BILL_INVOICE = "bill/invoice"
        const val FACILITY_1 = "facility_1"
        const val FACILITY_2 = "facility_2"
        const val ALL = ""
        const val OFFICE_BILL_SEND = "office_bill_sent"
        const val OFFICE_RECEIPT_SEND = "office_receipt_sent"
        const val POLICE = "police"
        const val SCREEN = "screen"
    }
    /**
     * Type tags for feed items; the POLICE_ISSUE_ values use an issue_ca_ prefix rather than the
     * wording of their names.
     */
    object NewsFeed {
        const val DATA = "data"
        const val ISSUE_BUILDING_CREATED = "issue_building_created"
        const val ISSUE_BUILDING_PROCESS = "issue_building_process"
        const val ISSUE_BUILDING_DONE = "issue_building_done"
        const val BUILDING_NOTIFICATION = "building_notification"
        const val LANDLORD_NOTIFICATION = "landlord_notification"
        const val LANDLORD_INVOICE = "landlord_invoice"
        const val LANDLORD_ISSUE_CREATED = "issue_landlord_created"
        const val LANDLORD_ISSUE_PROCESS = "issue_landlord_process"
        const val LANDLORD_ISSUE_DONE = "issue_landlord_done"
        const val RECEIPT_SENT = "receipt_sent"
        const val BILL_SENT = "bill_sent"
        const val LANDLORD_RECEIPT = "landlord_receipt"
        const val FACILITY_1 = "facility_1"
        const val FACILITY_2 = "facility_2"
        const val POLICE_ISSUE_DONE = "issue_ca_done"
        const val POLICE_ISSUE_PROCESS = "issue_ca_process"
        const val POLICE_ISSUE_CREATED = "issue_ca_created"
        const val OFFICE_BILL_SEND = "office_bill_sent"
        const val OFFICE_RECEIPT_SEND = "office_receipt_sent"
        const val UNIVERSITY_NOTIFICATION = "university_notification"
    }

}
