/*
 * Holds one set of loan-customization answers, mapped to JSON keys by SerializedName, and reports
 * edits through the PropertyChangeSupport in propertyChange. A listener assigned to
 * mOnPropertyChangeListener hears every later notifying setter synchronously, in the order the
 * assignments run, and nothing earlier is replayed to it. Three derived properties also write
 * other fields: applyRangeByPosition copies a row of mApplyLoanLimitRange into moneyMin and
 * moneyMax, and hasFunOrCreditCard and hasCreditCard set creditCardQuota. hasFunOrCreditCard also
 * sets hasHouseFund and hasSecurity.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName
import com.beltevio.model.gson.Exclude

import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.io.Serializable
import java.util.Arrays

class Customize(
        @SerializedName("customize_type")
        var customizeType: CustomizeType = CustomizeType.CREDIT,
        @SerializedName("money_min")
        var moneyMin: Int? = null,
        @SerializedName("money_max")
        var moneyMax: Int? = null) : Serializable {
    // 各档位对应的金额区间 [min, max]
    @Exclude
    val mApplyLoanLimitRange: Array<IntArray> = arrayOf(
            intArrayOf(0, 2000), intArrayOf(2001, 10000), intArrayOf(2001, 10000),
            intArrayOf(10001, 30000), intArrayOf(10001, 30000), intArrayOf(30001, 50000),
            intArrayOf(50001, 100000), intArrayOf(100001, 100001), intArrayOf(100001, 100001),
            intArrayOf(100001, 100001))
    /**
     * Each notifying setter below stores the value before it fires an event named after the
     * property, so a listener that reads the object during the event sees the new value.
     */
    @SerializedName("resident_type")
    var residentType: ResidentType? = null
        set(value) {
            val old = field
            field = value
            // Assigning null stores it without an event. A non-null value equal to the old one
            // fires nothing either, because PropertyChangeSupport drops events whose old and new
            // values are both non-null and equal.
            if (value != null) {
                propertyChange.firePropertyChange("residentType", old, value)
            }
        }
    @SerializedName("car_type")
    var carType: CarType? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("carType", old, value)
            }
        }
    @SerializedName("credit_history")
    var creditHistory: CreditHistory? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("creditHistory", old, value)
            }
        }
    @SerializedName("is_staged")
    var isStaged: Boolean? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("isStaged", old, value)
            }
        }
    @SerializedName("income")
    var income: Int? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("income", old, value)
            }
        }
    @SerializedName("mortgage_type")
    var mortgageType: MortgageType? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("mortgageType", old, value)
            }
        }
    @SerializedName("mortgage_value")
    var mortgageValue: Int? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("mortgageValue", old, value)
            }
        }
    @SerializedName("tag_favor")
    var tagFavor: TagFavor? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("tagFavor", old, value)
            }
        }
    @SerializedName("consume_favor")
    var consumeFavor: ConsumeFavor? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("consumeFavor", old, value)
            }
        }
    @SerializedName("occupation")
    var occupation: OccupationType? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("occupation", old, value)
            }
        }
    @SerializedName("creditCard_quota")
    var creditCardQuota: Int? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("creditCardQuota", old, value)
            }
        }
    @SerializedName("education")
    var education: Education? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("education", old, value)
            }
        }

    @SerializedName("has_houseFund")
    var hasHouseFund: Boolean? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("hasHouseFund", old, value)
            }
        }
    @SerializedName("has_security")
    var hasSecurity: Boolean? = null
        set(value) {
            val old = field
            field = value
            if (value != null) {
                propertyChange.firePropertyChange("hasSecurity", old, value)
            }
        }

    /**
     * Each non-null assignment is registered with propertyChange, and an earlier listener is not
     * removed. Assigning null leaves the registered listeners in place. The field is transient, so
     * Java serialization skips it, and so does Gson with its default settings.
     */
    @Exclude
    @Transient
    var mOnPropertyChangeListener: PropertyChangeListener? = null
        set(value) {
            field = value
            value?.let {
                propertyChange.addPropertyChangeListener(it)
            }

        }
    /**
     * Declared after the notifying properties. Their initial nulls are written straight to the
     * fields without calling the setters, so this is never read before it exists. Java serialization
     * keeps it (with its serializable listeners only), so a restored copy can still notify.
     */
    @Exclude
    val propertyChange = PropertyChangeSupport(this)

    /**
     * Picks a row of mApplyLoanLimitRange by index, and -1 means no row is chosen. The event fires
     * before the bounds change. After Java deserialization this reads 0, not -1, because field
     * initializers do not run for a restored Serializable object.
     */
    @Exclude
    @Transient
    var applyRangeByPosition: Int = -1
        set(value) {
            val old = field
            field = value
            propertyChange.firePropertyChange("applyRangeByPosition", old, value)
            // Only indexes 0 through 9 copy bounds. Position 3 gives moneyMin 10001 and moneyMax
            // 30000, while -1 or 10 leave both unchanged. moneyMin and moneyMax have plain
            // setters, so these writes fire no events.
            if (value >= 0 && mApplyLoanLimitRange.size > value) {
                this@Customize.moneyMin = mApplyLoanLimitRange[applyRangeByPosition][0]
                this@Customize.moneyMax = mApplyLoanLimitRange[applyRangeByPosition][1]
            }
        }

    /**
     * Setting true gives creditCardQuota 0 and sets hasHouseFund and hasSecurity to true. False or
     * null gives -1 and sets both flags to false. The listener still hears the creditCardQuota
     * event, because it is detached only afterwards.
     */
    @Exclude
    @Transient
    var hasFunOrCreditCard: Boolean? = null
        set(value) {
            // Reporting old as null for an unchanged value makes PropertyChangeSupport fire even
            // on a repeat, since it skips only events whose two values are non-null and equal.
            val old = if (field == value) null else field
            field = value
            this.creditCardQuota = if (value == true) 0 else -1
            // 联动设置公积金、社保时不通知监听器
            propertyChange.removePropertyChangeListener(mOnPropertyChangeListener)
            this.hasHouseFund = value == true
            this.hasSecurity = value == true
            propertyChange.addPropertyChangeListener(mOnPropertyChangeListener)
            propertyChange.firePropertyChange("hasFunOrCreditCard", old, value)
        }

    @Exclude
    @Transient
    var hasCreditCard: Boolean? = null
        set(value) {
            // Unlike hasFunOrCreditCard, null here gives creditCardQuota 0 and only false gives
            // -1. The hasCreditCard event fires before the quota changes, so listeners see it
            // first.
            val old = if (field == value) null else field
            field = value
            propertyChange.firePropertyChange("hasCreditCard", old, value)
            this.creditCardQuota = if (value == false) -1 else 0
        }

    /**
     * Reads every property through its getter, including the transient ones and the listener, so
     * printing fires no events.
     */
    override fun toString(): String {
        return "Customize(customizeType=$customizeType, residentType=$residentType, carType=$carType" +
                ", creditHistory=$creditHistory, isStaged=$isStaged, income=$income" +
                ", mortgageType=$mortgageType, mortgageValue=$mortgageValue, tagFavor=$tagFavor" +
                ", consumeFavor=$consumeFavor, moneyMin=$moneyMin, moneyMax=$moneyMax" +
                ", occupation=$occupation, creditCardQuota=$creditCardQuota, education=$education" +
                ", mApplyLoanLimitRange=${Arrays.toString(mApplyLoanLimitRange)}, propertyChange=" +
                "$propertyChange, mOnPropertyChangeListener=$mOnPropertyChangeListener" +
                ", applyRangeByPosition=$applyRangeByPosition, hasFunOrCreditCard=$hasFunOrCreditCard" +
                ", hasCreditCard=$hasCreditCard, hasHouseFund=$hasHouseFund, hasSecurity=$hasSecurity" +
                ")"
    }

}
