/*
 * Persists one UTF string in record 1 of the "VP" record store and caches it in savedText.
 * openStore loads it once, writing a default string when the store is empty. getText loads lazily
 * and closes the store again, and saveText writes through, opening and closing the store itself if
 * none is open.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveData {

	static RecordStore store = null;
	static boolean loaded = false;
	static String savedText;

	private SaveData() {
	}

	private static final void writeDefaults() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);

		try {
			try {
				dataStream.writeUTF("A@0/B*0~C^0(D)0!E#0%F&0");
				byte[] data = byteStream.toByteArray();
				dataStream.close();
				store.addRecord(data, 0, data.length);
				savedText = "A@0/B*0~C^0(D)0!E#0%F&0";
			} catch (IOException e) {
				System.out.println(e);
				// Turns an I/O failure into RecordStoreException so both failures share the
				// store-closing path.
				throw new RecordStoreException();
			}
		} catch (RecordStoreException e) {
			closeStore();
		}

	}

	static final void openStore() {
		try {
			store = RecordStore.openRecordStore("VP", true);
			// Once loaded, reopening only refreshes the store handle without rereading; the caller
			// must still call closeStore.
			if(loaded) {
				return;
			}

			if(store.getNumRecords() == 0) {
				writeDefaults();
			} else {
				byte[] record;
				if((record = store.getRecord(1)) != null) {
					try {
						ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
						DataInputStream dataStream;
						savedText = (dataStream = new DataInputStream(byteStream)).readUTF();
						dataStream.close();
						// An empty stored string is replaced with the default and written back;
						// store is open here, so saveText writes directly.
						if(savedText.equals("")) {
							savedText = "A@0/B*0~C^0(D)0!E#0%F&0";
							saveText(savedText);
						}
					} catch (IOException e) {
						;
					}
				}
			}

			// loaded is set even when reading the record failed, so later calls keep whatever
			// savedText already holds.
			loaded = true;
		} catch (RecordStoreException e) {
			System.out.println(e);
		}

	}

	static final void closeStore() {
		if(store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				;
			}

			store = null;
		}

	}

	static final void saveText(String text) {
		try {
			byte[] data;
			try {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream;
				(dataStream = new DataOutputStream(byteStream)).writeUTF(text);
				data = byteStream.toByteArray();
				dataStream.close();
			} catch (IOException e) {
				throw new RecordStoreException();
			}

			// With no open store, the write opens, writes and closes, leaving no handle behind;
			// openStore may first create record 1 with defaults, which setRecord then overwrites.
			if(store == null) {
				openStore();
				store.setRecord(1, data, 0, data.length);
				closeStore();
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			;
		}

		// The cache is updated even when the write failed, so getText returns the latest value
		// passed in rather than what is stored.
		savedText = text;
	}

	static final String getText() {
		// Only the first call touches storage; later calls return the cached string.
		if(!loaded) {
			openStore();
			closeStore();
		}

		return savedText;
	}

}
