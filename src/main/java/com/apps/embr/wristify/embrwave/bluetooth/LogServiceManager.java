/*
 * Pulls the device's log blob over the log-transfer GATT service, stores it as a private app file,
 * erases it on the device and tracks when the sync is finished. makeQueue queues a HALT command
 * and then a LOGS_SIZE read. The size reply sets the end offset. Each CONTROL write of the current
 * offset is answered through processNext, which queues a DATA read; the bytes it returns are
 * appended and advance the offset. Once the offset reaches the end, the buffer is written to
 * embr.bin, an erase command is sent and, after the device echoes it, RESUME is queued. The sync
 * ends only when both the upload flag and the resumed flag are set, in either order.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.firebase.FileUpload;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.Blob;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.BlobV7;
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;
import com.apps.embr.wristify.ui.base.DeviceActivity;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import static com.apps.embr.wristify.embrwave.bluetooth.BaseServiceManager.Request.newReadRequest;
import static com.apps.embr.wristify.embrwave.bluetooth.BaseServiceManager.Request.newWriteRequest;
import static com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers.Characteristics.CONTROL;
import static com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers.Characteristics.DATA;
import static com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers.Characteristics.LOGS_SIZE;

public class LogServiceManager extends BaseServiceManager {

    /**
     * Private file name shared by the writer in addNextBlobWriteRequest and by readDataFromBin, so
     * the parser reads what the transfer wrote.
     */
    public static final String binFileName = "embr.bin";
    public static final String BIN_EXTENSION = ".bin";
    public static final String ANDROID_PREFIX = "_and";

    private ParserUtil parserUtil;

    /**
     * Each of these LiveData fields is replaced by a fresh instance whenever its getter is called,
     * so only observers of the latest getter result receive later posts.
     */
    private MutableLiveData<Boolean> fileWrittenLiveData;
    private MutableLiveData<Integer> progress;
    private MutableLiveData<Boolean> syncEnded = new MutableLiveData<>();

    /**
     * Command codes written to CONTROL as four little-endian bytes, which processNext also matches
     * against the device's echoed value. All four are positive, whereas transfer offsets start at
     * Integer.MIN_VALUE and stay negative while fewer than 2^31 bytes have been read, so an echoed
     * offset cannot be mistaken for a command.
     */
    public static final int HALT = 0x10000000;
    public static final int RESUME = 0x20000000;
    public static final int REGULAR_ERASE = 0x40000000;
    public static final int PARTIAL_ERASE = 0x41000000;

    private FileOutputStream fos = null;
    private ByteArrayOutputStream outputStream;
    /**
     * Offset of the next byte to request; it starts at Integer.MIN_VALUE and grows by each DATA
     * chunk's length.
     */
    private int baseOffset;
    /**
     * Exclusive end offset, set when the size arrives as the offset at that moment plus blobSize.
     */
    private int maxOffset;
    /**
     * Sizes reported by LOGS_SIZE; blobSize is whichever one the current syncing type selects.
     */
    private long partialBlobSize;
    private long regularBlobSize;
    private long blobSize;
    /**
     * Set true by makeQueue; cleared, along with the two completion flags, once both of those
     * flags are true.
     */
    private boolean isSyncingInProgress = false;
    private boolean isFWResumed = false;
    private boolean isFileUploaded = false;

    /**
     * Looks up the log-transfer service on the given connection and starts the offset at its
     * minimum; the parser comes from the shared BLE manager, which must already exist.
     */
    LogServiceManager(BluetoothGatt gatt) {
        this.gatt = gatt;
        service = this.gatt.getService(UUID.fromString(ServiceIdentifiers.Services.LOG_TRANSFER));
        initializeBaseOffset();
        fileWrittenLiveData = new MutableLiveData<>();
        parserUtil = EmbrApplication.getBLEManager().parserUtil;
    }

    /**
     * Resets the offset counter to its start; without this, a following transfer would request
     * offsets continuing from where the last one ended.
     */
    public void initializeBaseOffset() {
        baseOffset = Integer.MIN_VALUE;
    }

    @Override
    public void makeQueue() {
        Logger.LOG_I(getClass().getName(), "makeQueue isSyncingInProgress " + isSyncingInProgress);
        setSyncingInProgress(true);
        haltState();
        queue.add(newReadRequest(LOGS_SIZE));
    }

    public boolean isSyncingInProgress() {
        Logger.LOG_I(getClass().getName(), "isSyncingInProgress isSyncingInProgress " + isSyncingInProgress);
        return isSyncingInProgress;
    }


    /**
     * Encodes HALT the same way createByteFromHex does, giving the bytes 00 00 00 10.
     */
    private void haltState() {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(HALT);
        byte[] res = bb.array();
        queue.add(newWriteRequest(CONTROL, res));
    }


    /**
     * Either asks for the next chunk by writing the current offset to CONTROL, or, once the end is
     * reached, saves the whole buffer to embr.bin, reports 100 percent and true, and starts the
     * erase step.
     */
    private void addNextBlobWriteRequest() {
        // The comparison is exclusive, so a zero-byte blob is written without any DATA read.
        if (isBlobRemaining()) {
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putInt(baseOffset);
            byte[] res = bb.array();
            queue.add(newWriteRequest(CONTROL, res));
        } else {
            try {
                // MODE_PRIVATE replaces any earlier file of the same name.
                fos = EmbrApplication.getContext().openFileOutput(binFileName, Context.MODE_PRIVATE); // create output file stream.
                fos.write(outputStream.toByteArray());
                updateProgress(100);
                fileWrittenLiveData.postValue(true);
            } catch (IOException e) {
                // A progress value of -1 together with false tells observers the file could not be
                // written.
                fileWrittenLiveData.postValue(false);
                updateProgress(-1);
                e.printStackTrace();
                Logger.EXCEPTION(e.getMessage());

            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    // The erase runs whether or not the file write succeeded. It sits inside this
                    // try, so an exception it throws, such as the unknown-syncing-type error, is
                    // logged rather than propagated.
                    clearData();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.EXCEPTION(e.getMessage());
                }
                // Both streams are dropped here; a new transfer gets a fresh buffer from
                // clearExistingFile.
                outputStream = null;
                fos = null;
            }
        }

    }


    /**
     * Chooses the erase command from the syncing type (2 is partial, 1 is regular, anything else
     * throws), queues it and dispatches it at once. The device's echo reaches processNext, which
     * then resumes the device.
     */
    private void clearData() {
        Logger.LOG_E("clearing Data........");
        byte[] res = null;
        if (DeviceActivity.CURRENT_SYNCING_TYPE == 2) {
            res = createByteFromHex(PARTIAL_ERASE);
        } else if (DeviceActivity.CURRENT_SYNCING_TYPE == 1) {
            res = createByteFromHex(REGULAR_ERASE);
        }
        if (res != null) {
            queue.add(newWriteRequest(CONTROL, res));
        } else {
            throw new IllegalArgumentException("syncing type in undefined for erasing the data");
        }
        processNextRequest();
    }

    private void resumeState() {
        byte[] res = createByteFromHex(RESUME);
        queue.add(newWriteRequest(CONTROL, res));
    }

    /**
     * Packs an int into four little-endian bytes, e.g. RESUME 0x20000000 becomes 00 00 00 20.
     */
    private byte[] createByteFromHex(int hex_value) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(hex_value);
        return bb.array();
    }

    public boolean isBlobRemaining() {
        // Example: size 1000 gives maxOffset = MIN_VALUE + 1000. With 20-byte chunks this stays
        // true for 50 reads and stops once baseOffset reaches MIN_VALUE + 1000.
        boolean isRemaining = baseOffset < maxOffset;
        Logger.DEBUG_LOG(getClass().getName(), " isRemaining " + isRemaining);
        return isRemaining;
    }

    @Override
    public void parseCharacteristics(BluetoothGattCharacteristic characteristic) {
        // Upper-casing the UUID lets it match the upper-case constants in ServiceIdentifiers.
        switch (characteristic.getUuid().toString().toUpperCase()) {
            case ServiceIdentifiers.Characteristics.LOGS_SIZE: {
                byte[] value = characteristic.getValue();
                // The first four bytes hold the regular size. The partial size is present only in
                // values longer than four bytes; otherwise the previous partialBlobSize is kept.
                regularBlobSize = parserUtil.byteToUInt32(characteristic.getValue(), 0);
                Logger.LOG_D("regularBlobSize " , "value: "+regularBlobSize);
                if (value.length > 4) {
                    partialBlobSize = parserUtil.byteToUInt32(characteristic.getValue(), 4);
                }
                Logger.LOG_D("partialBlobSize " , "value: "+partialBlobSize);
                // Syncing type 1 selects the regular blob and type 2 the partial one; any other
                // type leaves blobSize from the previous transfer.
                if (DeviceActivity.CURRENT_SYNCING_TYPE == 1) {
                    blobSize = regularBlobSize;
                } else if (DeviceActivity.CURRENT_SYNCING_TYPE == 2) {
                    blobSize = partialBlobSize;
                }
                // The end is relative to the current offset, e.g. a size of 300 read at MIN_VALUE
                // gives MIN_VALUE + 300.
                maxOffset = baseOffset + (int) blobSize;
                // Deletes the old file and starts an empty buffer before the first chunk request
                // goes out.
                clearExistingFile();
                addNextBlobWriteRequest();
            }
            break;
            case ServiceIdentifiers.Characteristics.DATA: {
                Logger.LOG_E("LENGTH DATA" + characteristic.getValue().length);
                // The offset advances by the actual chunk length, so chunks of any size keep the
                // count right.
                baseOffset += characteristic.getValue().length;
                byte[] value = characteristic.getValue();
                if(value==null){
                    return;
                }
                try {
                    outputStream.write(value);
                } catch (IOException e) {
                    Logger.EXCEPTION(e.getMessage());
                    e.printStackTrace();
                }

                addNextBlobWriteRequest();
            }
            break;
        }
    }

    private void clearExistingFile() {
        EmbrApplication.getContext().deleteFile(binFileName);
        outputStream = new ByteArrayOutputStream();
    }


    /**
     * Handles a finished read. Failures are only logged and leave the transfer state unchanged,
     * and the queue check below still sends any request waiting behind the failed one.
     */
    void readCharacteristicValue(BluetoothGattCharacteristic characteristic, int status) {

        switch (status) {
            case BluetoothGatt.GATT_SUCCESS: {
                parseCharacteristics(characteristic);

                // Logs the first byte of the value as a signed 8-bit number.
                Logger.LOG_I("onLogCharRead", String.valueOf(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0)));
            }
            break;
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: {
                Logger.LOG_I("onLogReadFail", "Require bonding mode for " + characteristic.getUuid().toString());

            }
            break;
            default: {
                Logger.LOG_I("onLogReadFail", "Unable to communicate " + characteristic.getUuid().toString());
            }
            break;
        }
        // Check if there is anything left in the queue
        if (!queue.isEmpty())
            processNextRequest();
    }

    /**
     * Runs after the device reports an accepted offset: it queues the DATA read for that offset,
     * reports progress and dispatches the read.
     */
    void offsetWritten() {

        // maxOffset minus blobSize is the start offset, so this equals 20 minus the bytes received
        // so far. Example: with blobSize 1000, after 500 bytes it is -480, giving -48 percent,
        // which is flipped to 48; before the first chunk it is 20, giving 2 percent.
        Long offset = maxOffset - baseOffset - blobSize + 20;
        Logger.LOG_D("offsetWritten", "offset value" + offset);

        queue.add(newReadRequest(DATA));
        Integer progressPercent = (int) (100 * (((double) offset / blobSize)));
        if (progressPercent < 0) {
            progressPercent = progressPercent * -1;
        }

        updateProgress(progressPercent);

        processNextRequest();
    }

    /**
     * Posts made before this is first called go to the instance created in the constructor, which
     * no caller of this getter can observe.
     */
    public MutableLiveData<Boolean> getFileWrittenLiveData() {
        fileWrittenLiveData = new MutableLiveData<>();
        return fileWrittenLiveData;
    }

    /**
     * syncEnded is posted only by onLogTransferredComplete, and only to the instance the latest
     * call returned.
     */
    public MutableLiveData<Boolean> getSyncEnded() {
        syncEnded = new MutableLiveData<>();
        return syncEnded;
    }

    /**
     * Until this is first called, progress is null and updateProgress drops every value.
     */
    public MutableLiveData<Integer> getProgress() {
        progress = new MutableLiveData<>();
        return progress;
    }

    public void updateProgress(Integer progress) {
        MutableLiveData<Integer> currentProgress = this.progress;
        if (currentProgress != null) {
            currentProgress.postValue(progress);
        }
    }

    /**
     * Dispatches on the four-byte value reported for CONTROL. HALT continues the queue, RESUME
     * marks the device as resumed, an erase code leads on to RESUME, and any other value is
     * treated as an echoed offset.
     */
    public void processNext(BluetoothGattCharacteristic characteristic) {
        int value = (int) parserUtil.byteToUInt32(characteristic.getValue());
        switch (value) {
            case HALT: {
                processNextRequest();
            }
            break;

            case RESUME: {
                onResumed();
            }
            break;
            case PARTIAL_ERASE:
            case REGULAR_ERASE: {
                try {
                    // Waits half a second after the erase before sending RESUME; this blocks the
                    // calling thread.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.LOG_E("cleared Data........");
                resumeState();
                // When processNextRequest returns false, the resumed state is set here directly
                // instead of waiting for RESUME's echo.
                if (!processNextRequest())
                    onResumed();
            }
            break;
            default: {
                offsetWritten();
            }
        }
    }

    private void onResumed() {
        Logger.LOG_E("RESUMED........");
        setFWResumed(true);

    }

    /**
     * Because both setFWResumed and setFileUploaded call this, whichever of the two happens second
     * completes the sync.
     */
    private void onLogTransferredComplete() {
        Logger.LOG_E(" onLogTransferredComplete checking isFileUploaded " + isFileUploaded);
        Logger.LOG_E(" onLogTransferredComplete checking isFWResumed " + isFWResumed);
        if (isFileUploaded && isFWResumed) {
            setSyncingInProgress(false);
            syncEnded.postValue(true);
        }
    }


    public boolean isFWResumed() {
        return isFWResumed;
    }

    public void setFWResumed(boolean FWResumed) {
        isFWResumed = FWResumed;
        onLogTransferredComplete();
    }

    /**
     * Clearing the flag passes 1 to updateAppState and resets both completion flags for the next
     * sync.
     */
    public void setSyncingInProgress(boolean syncingInProgress) {
        isSyncingInProgress = syncingInProgress;
        if (!isSyncingInProgress) {
            EmbrApplication.updateAppState(1);
            isFWResumed = false;
            isFileUploaded = false;
        }
    }

    public boolean isFileUploaded() {
        return isFileUploaded;
    }

    public void setFileUploaded(boolean fileUploaded) {
        isFileUploaded = fileUploaded;
        onLogTransferredComplete();
    }

    /**
     * Names the upload after the current time in whole seconds, e.g. 1234_and.bin, and stores the
     * same seconds value on the device model.
     */
    public void uploadFileToFireBase(OnSuccessListener<UploadTask.TaskSnapshot> onSuccessListener, OnFailureListener onFailureListener) {
        FileUpload fileUpload = new FileUpload();
        long currentTimeinSeconds = (Calendar.getInstance().getTimeInMillis()) / 1000;
        WristifyDeviceModel.getInstance().setCurrentSyncTimeinSeconds(currentTimeinSeconds);
        fileUpload.uploadFile(currentTimeinSeconds + ANDROID_PREFIX + BIN_EXTENSION, onSuccessListener, onFailureListener);
    }

    /**
     * Reads embr.bin and picks the parser from the first two bytes: versions below 7 use Blob, 7
     * uses BlobV7, and higher versions are not parsed. Any exception, including the one raised
     * when readDataFromBin returns null, is only logged.
     */
    public void startParsingAndUploadToFireBase() {
        try {
            byte[] bytes = readDataFromBin();
            byte[] versionBytes = Arrays.copyOfRange(bytes, 0, 2);//first 2 bytes belongs to blob version.
            int blobVersion = EmbrApplication.getBLEManager().parserUtil.byteToUInt16(versionBytes);
            Logger.DEBUG_LOG(getClass().getName(), " blobVersion " + blobVersion);

            if (blobVersion < 7) {
                Blob blob = new Blob();
                blob.setData(bytes);
                blob.parse();
            } else if (blobVersion == 7) {
                BlobV7 blob = new BlobV7();
                blob.setData(bytes);
                blob.parse();
            }
        } catch (Exception e) {
            Logger.LOG_E(e.getMessage());
        }
    }

    /**
     * Reads the file into a buffer sized by available(); it returns null on an I/O failure.
     */
    private byte[] readDataFromBin() {
        try {
            InputStream in = EmbrApplication.getContext().openFileInput(binFileName);
            byte[] bytes = new byte[in.available()];


            in.read(bytes);

            in.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.EXCEPTION(e.getMessage());
        }
        return null;
    }
}
