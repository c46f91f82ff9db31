/*
 * Connects device discovery in the communication layer to AIP callers and picks a reader factory
 * from a device name. searchDevice converts each discovered DeviceInfo into an AIPDeviceInfo and
 * passes the completion signal through. getFactory creates a factory on each call and stores it
 * for getCurrentFactory. Each factory kind lazily creates one AIPReader and keeps it in its own
 * static field.
 */
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

public class AIPReaderFactoryManager
{

    public static void searchDevice(int iWaitTimeSeconds, Context context, final DeviceSearchListener deviceSearchListener)
    {
        // The wait time and context go straight to CommunicationManagerBase.searchDevices together
        // with the fixed flags false and true.
        CommunicationManagerBase.searchDevices(new CommunicationManagerBase.DeviceSearchListener()
        {

            @Override
            public void discoverOneDevice(DeviceInfo deviceInfo)
            {

                AIPDeviceInfo basicAIPDeviceInfo = new AIPDeviceInfo();
                // Any channel other than AUDIOJACK is reported as BLUETOOTH.
                if (deviceInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
                {
                    basicAIPDeviceInfo.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.AUDIOJACK);
                }
                else
                {
                    basicAIPDeviceInfo.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
                }
                basicAIPDeviceInfo.setName(deviceInfo.getName());
                basicAIPDeviceInfo.setIdentifier(deviceInfo.getIdentifier());

                deviceSearchListener.discoverOneDevice(basicAIPDeviceInfo);
            }

            @Override
            public void discoverComplete()
            {
                deviceSearchListener.discoverComplete();
            }
        }, false, true, iWaitTimeSeconds, context);
    }

    public interface DeviceSearchListener
    {
        public void discoverOneDevice(AIPDeviceInfo deviceInfo);

        public void discoverComplete();
    }

    private static SignletonFactory instance;

    public static SignletonFactory getFactory(String deviceName)
    {

        // The match is a case-sensitive substring test, and a null name throws
        // NullPointerException. For example, "LANDI M35X" selects the Landi factory, while "m35"
        // selects the NewLand one.
        if (deviceName.contains("M35") || deviceName.contains("M36"))
        {
            // A new factory object replaces the stored one on every call. The reader it returns
            // lives in a static field, so repeated calls of the same kind give back the same
            // AIPReader.
            instance = new LandiSingletonFactory();
        }
        else
        {
            instance = new NewLandSingletonFactory();
        }
        return instance;
    }

    public static SignletonFactory getCurrentFactory()
    {
        // Returns null until getFactory has been called at least once.
        return instance;
    }

    private static class NewLandSingletonFactory implements SignletonFactory
    {

        private static AIPReaderInterface instance;

        @Override
        public AIPReaderInterface getAIPReaderInstance()
        {
            // The lazy creation is not synchronized. If construction throws, the stack trace is
            // printed and null is returned, and the next call tries again.
            if (instance == null)
            {
                try
                {
                    instance = new AIPReader();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    instance = null;
                }
            }
            return instance;
        }
    }

    private static class LandiSingletonFactory implements SignletonFactory
    {

        /**
         * This field is separate from NewLand's, so each factory kind holds its own AIPReader even
         * though both build the same class.
         */
        private static AIPReaderInterface instance;

        @Override
        public AIPReaderInterface getAIPReaderInstance()
        {
            if (instance == null)
            {
                try
                {
                    instance = new AIPReader();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    instance = null;
                }
            }
            return instance;
        }

    }

    public interface SignletonFactory
    {
        public AIPReaderInterface getAIPReaderInstance();
    }
}
