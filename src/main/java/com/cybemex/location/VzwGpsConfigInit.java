package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Printer;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * The configuration class is used by a client application for the initial
 * configuration of the Vzw Location system. The application should specify both
 * the MPC and the credentials for the application.
 *
 */
public class VzwGpsConfigInit implements Parcelable {
	/**
	 * Log tag, also used as the constructor's log text.
	 */
	private static final String TAG = "VzwGpsConfigInit";

	/**
	 * Creates an empty VzwGpsConfigInit. Parameters should be set using one of
	 * the "set" methods.
	 *
	 */
	public VzwGpsConfigInit() {
		Log.v(TAG, TAG + "()");
	}

	@SuppressWarnings("unchecked")
	private long mApplicationId = 0;

	@SuppressWarnings("unchecked")
	private String mApplicationPassword = null;

	@SuppressWarnings("unchecked")
	private InetAddress mMpcHost = null;

	@SuppressWarnings("unchecked")
	private int mMpcPort = 0;

	@SuppressWarnings("unchecked")
	private String mSmsPrefix = null;

	@SuppressWarnings("unchecked")
	private String mFullyQualifiedAppName = null;

	public long getApplicationId() {
		return mApplicationId;
	}

	public String getApplicationPassword() {
		return mApplicationPassword;
	}

	/**
	 * Set the credentials to be used by the application.
	 *
	 * @param applicationId
	 *            a VZW provided identification number for the application
	 * @param applicationPassword
	 *            a VZW provided password for the application; null is stored
	 *            as an empty string
	 */
	public void setCredentials(long applicationId, String applicationPassword) {
		// A null password is kept as an empty string, so after this call the getter never returns
		// null. Before any call it is still null.
		mApplicationId = applicationId;
		if (applicationPassword == null) {
			mApplicationPassword = new String();
		} else {
			mApplicationPassword = applicationPassword;
		}
	}

	/**
	 * Resets the MPC host and port.
	 */
	public void resetMpc() {
		mMpcHost = null;
		mMpcPort = 0;
	}

	/**
	 * Set the IP address and port of the MPC.
	 *
	 * @param mpcHost
	 *            host IP address of the MPC to communicate with
	 * @param mpcPort
	 *            host Port of the MPC to communicate with
	 *
	 */
	public void setMpc(InetAddress mpcHost, int mpcPort) {
		// The port is taken as given; no range check is made here or in the other MPC setters.
		Log.v(TAG, "===> setMpc (" + mpcHost + ", mpcPort = " + mpcPort
				+ ")");
		mMpcHost = mpcHost;
		mMpcPort = mpcPort;
	}

	/**
	 * Set the host name and port of the MPC.
	 *
	 * @param mpcHostName
	 *            host name of the MPC to communicate with
	 * @param mpcPort
	 *            host Port of the MPC to communicate with
	 *
	 */
	public void setMpc(String mpcHostName, int mpcPort)
			throws UnknownHostException {
		// A null name clears the host but still sets the port.
		if (mpcHostName == null) {
			mMpcHost = null;
		} else {
			// This log line runs its own getByName lookup. If that lookup throws
			// UnknownHostException, neither the host nor the port is changed.
			Log.v(TAG,
					"InetAddress.getByName(mpcHost) =  "
							+ InetAddress.getByName(mpcHostName));
			mMpcHost = InetAddress.getByName(mpcHostName);
		}
		mMpcPort = mpcPort;
	}

	/**
	 * Set the MPC host address of the LBS server to communicate with
	 *
	 * @param mpcHost
	 *            host IP address of the MPC to communicate with
	 *
	 */
	public void setMpcHost(InetAddress mpcHost) {
		if (mpcHost == null) {
			mMpcHost = null;
		} else {
			mMpcHost = mpcHost;
		}
	}

	/**
	 * Set the MPC host name of the LBS server to communicate with
	 *
	 * @param mpcHostName
	 *            host name of the MPC to communicate with
	 *
	 */
	public void setMpcHost(String mpcHostName) throws UnknownHostException {
		// A null name clears the host. Otherwise a failed lookup throws UnknownHostException and
		// leaves the previous host in place.
		if (mpcHostName == null) {
			mMpcHost = null;
		} else {
			mMpcHost = InetAddress.getByName(mpcHostName);
		}
	}

	/**
	 * Set the MPC host port of the LBS server to communicate with
	 *
	 * @param mpcPort
	 *            host Port of the MPC to communicate with
	 *
	 */
	public void setMpcPort(int mpcPort) {
		mMpcPort = mpcPort;
	}

	public InetAddress getMpcHost() {
		return mMpcHost;
	}

	public int getMpcPort() {
		return mMpcPort;
	}

	/**
	 * Set the SMS Prefix string and the Fully qualified Application Name.
	 *
	 */
	public void setSmsPrefixInfo(String smsPrefix, String fullyQualifiedAppName) {
		mSmsPrefix = smsPrefix;
		mFullyQualifiedAppName = fullyQualifiedAppName;
	}

	public String getSmsPrefixInfo() {
		return mSmsPrefix;
	}

	public String getFullyQualifiedAppName() {
		return mFullyQualifiedAppName;
	}

	/**
	 * The application id and password are always masked with ***; the other fields are printed as
	 * stored, null included.
	 */
	public void dump(Printer pw, String prefix) {
		pw.println(prefix + "mApplicationId=***");
		pw.println(prefix + "mApplicationPassword=***");
		pw.println(prefix + "mMpcHost=" + mMpcHost);
		pw.println(prefix + "mMpcPort=" + mMpcPort);
		pw.println(prefix + "mSmsPrefix=" + mSmsPrefix);
		pw.println(prefix + "mFullyQualifiedAppName=" + mFullyQualifiedAppName);
	}

	@Override
	public String toString() {
		// Masks the same two credentials as dump().
		return "mApplicationId=***, " + "mApplicationPassword=***, "
				+ "mMpcHost=" + mMpcHost + ", " + "mMpcPort=" + mMpcPort
				+ ", " + "mSmsPrefix=" + mSmsPrefix + ", "
				+ "mFullyQualifiedAppName=" + mFullyQualifiedAppName;
	}

	// ---------------- Parcelable methods ------------------------------ //

	/**
	 * no parcelable flags
	 *
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * {@link Parcelable#writeToParcel}
	 *
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order here must match the read order in CREATOR.createFromParcel exactly.
		parcel.writeLong(mApplicationId);
		parcel.writeString(mApplicationPassword);

		// -1 marks a missing host, otherwise the address length precedes the bytes
		if (mMpcHost == null) {
			parcel.writeInt(-1);
		} else {
			// Only the raw address bytes are sent, 4 for IPv4 or 16 for IPv6. The receiver gets an
			// address without the host name.
			byte[] array = mMpcHost.getAddress();
			parcel.writeInt(array.length);
			parcel.writeByteArray(array);
		}

		parcel.writeInt(mMpcPort);
		parcel.writeString(mSmsPrefix);
		parcel.writeString(mFullyQualifiedAppName);
	}

	/**
	 * {@link Parcelable.Creator}
	 *
	 */
	public static final Parcelable.Creator<VzwGpsConfigInit> CREATOR = new Parcelable.Creator<VzwGpsConfigInit>() {
		public VzwGpsConfigInit createFromParcel(Parcel parcel) {
			VzwGpsConfigInit newConfig = new VzwGpsConfigInit();
			newConfig.mApplicationId = parcel.readLong();
			newConfig.mApplicationPassword = parcel.readString();

			// A negative length means no host, so mMpcHost stays null.
			int len = parcel.readInt();
			if (len >= 0) {
				byte[] array = new byte[len];
				parcel.readByteArray(array);
				// getByAddress rejects lengths other than 4 or 16. The host is then left null and
				// the remaining fields are still read.
				try {
					newConfig.mMpcHost = InetAddress.getByAddress(array);
				} catch (UnknownHostException e) {
					// no action required
				}
			}

			newConfig.mMpcPort = parcel.readInt();
			newConfig.mSmsPrefix = parcel.readString();
			newConfig.mFullyQualifiedAppName = parcel.readString();
			return newConfig;
		}

		public VzwGpsConfigInit[] newArray(int size) {
			return new VzwGpsConfigInit[size];
		}
	};
}
