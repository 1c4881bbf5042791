package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps up to five high scores in store "hs" as "name~score" text, and the level in store "lvl" as
 * decimal text in record 1. store, parts, index and enumeration are shared scratch fields that
 * every method overwrites, so calls must not overlap.
 */
public final class ScoreStore implements RecordComparator
{
    //RMS reference pointer
    public RecordStore store;

    //temporary variables
    public RecordEnumeration enumeration;
    public String[] parts;
    public String[] otherParts;
    public int score;
    public int recordCount = 0;
    public int index = 0;
    public byte[] buffer;

    public int level;

    /**
     * On a RecordStoreException this returns the count left over from the previous call.
     */
    private int countRecords(String recordName)
    {
        //attempt to count what is stored in RMS
        try
        {
            //open record store
            store = RecordStore.openRecordStore(recordName, true);

            //get record count
            recordCount = store.getNumRecords();

            //close record store
            store.closeRecordStore();
        }
        catch (RecordStoreException rse) { rse.printStackTrace(); }
        return recordCount;
    }

    /**
     * Record ids start at 1, so record 1 is the first record added to "lvl". An empty store is
     * seeded with "0". On an RMS error the last loaded level is returned.
     */
    public final int loadLevel()
    {
        //pointer "store" will now point to the newly opened record store
        try
        {
            //open record store
            store = RecordStore.openRecordStore("lvl", true);

            //if there are records in the rms
            if (store.getNumRecords() != 0)
            {
                //update level based on rms data
                level = Integer.parseInt(new String(store.getRecord(1)));
            }
                else //if the rms is empty
            {
                buffer = "0".getBytes();
                store.addRecord(buffer, 0, buffer.length);
                //initial level is 0
                level = 0;
            }
            //close the record store
            store.closeRecordStore();
        }
        catch (RecordStoreException e) { System.out.println("RMS Exception in getLevel"); }
        return level;
    }

    /**
     * This overwrites record 1 when it exists, otherwise it creates it.
     */
    public final void saveLevel(int lv)
    {
        //pointer "store" will now point to the newly opened record store
        try
        {
            //open record store
            store = RecordStore.openRecordStore("lvl", true);

            //if there are records in the rms
            if (store.getNumRecords() != 0)
            {
                //Write the level number to RMS
                store.setRecord(1,Integer.toString(lv).getBytes(), 0, Integer.toString(lv).getBytes().length);
             }
                else //if the rms is empty
            {
                //Write the level number to RMS
                store.addRecord(Integer.toString(lv).getBytes(),0,Integer.toString(lv).getBytes().length);
            }
            //close the record store
            store.closeRecordStore();
        }
        catch (RecordStoreException e) { System.out.println("RMS Exception in updateLevel"); }
    }

    /**
     * With fewer than five entries any score qualifies. Otherwise the score must be strictly
     * higher than a stored one, so a tie with the lowest does not qualify. Names must not contain
     * '~', or the score field shifts.
     */
    public final boolean isHighScore(int numericScore)
    {
        //check if there's less than 5 records in the rms
        if (countRecords("hs") < 5 ) { return true; }

        //if there are 5 but numericScore is higher
        String[] allScores =  getHighScores();
        for (int i=0; i < allScores.length; i++)
        {
            parts = split(allScores[i],'~');
            score = Integer.parseInt(parts[1]);
            if(numericScore > score) return true;
        }
        return false;
    }

    /**
     * ids and records are enumerated with the same comparator, so ids[i] is the record holding
     * records[i], highest score first. With fewer than five entries the new record is simply
     * appended.
     */
    public final void saveScore(String str,int numericScore)
    {
        //get all the record ids in the store
        int[] ids = getRecordIds();

        //get the saved score entries
        String[] records =  getHighScores();

        try
        {
            store = RecordStore.openRecordStore("hs", true);
            byte[] record = (str + '~' + Integer.toString(numericScore)).getBytes();
            System.out.println("RECORD = " + str + '~' + Integer.toString(numericScore));

            //if there are less than 5 records in the rms
            if ( records.length < 5 )
            {
                //create a new record (appended at the end)
                store.addRecord(record, 0, record.length);

                //close the record store
                store.closeRecordStore();
                return;
            }

            //compare if the input score is higher than the saved scores
            for (int i=records.length-1; i>=0; --i)
            {
                parts = split(records[i], '~');

                //write the new highscore
                if (numericScore > Integer.parseInt(parts[1]))
                {
                    // The first entry beaten, walking up from the bottom, is the lowest one, so
                    // only the lowest score is replaced. Example: with 90, 70, 50, 30, 10 stored,
                    // a new 40 replaces 10; a new 5 writes nothing.
                    store.setRecord(ids[i], record, 0, record.length);
                    store.closeRecordStore();
                    return;
                }
            }
            //close the record store
            store.closeRecordStore();
        }
        catch (RecordStoreException e) { e.printStackTrace(); }
    }

    /**
     * Entries come back highest score first. The result is null if the store cannot be opened.
     */
    public final String[] getHighScores()
    {
        String[] result = null;
        //pointer "store" will now point to the newly opened record store
        try
        {
            //Open existing record store or create
            //a new one if it doesn't exists
            store = RecordStore.openRecordStore("hs", true);

            //enumarate records
            enumeration = store.enumerateRecords(null, this, false);

            //copy records into the array
            result = new String[enumeration.numRecords()];
            index = 0;
            while(enumeration.hasNextElement())
            {
                result[index] = new String(enumeration.nextRecord());
                index++;
            }

            //close the record store
            store.closeRecordStore();
        }
            catch (RecordStoreException e)
        {
                System.out.println("RMS Exception in getHighScores");
                e.printStackTrace();
        }
        return result;
    }

    /**
     * There is room for 10 ids, in the same order as getHighScores; unused slots stay 0.
     */
    private int[] getRecordIds()
    {
        //temp result
        int[] result = new int[10];
        //pointer "store" will now point to the newly opened record store
        try
        {
            //Open existing record store or create
            //a new one if it doesn't exists
            store = RecordStore.openRecordStore("hs", true);
            //enumarate records
            enumeration = store.enumerateRecords(null, this, false);
            //collect the record ids in sorted order
            index = 0;
            while(enumeration.hasNextElement())
            {
                result[index] = enumeration.nextRecordId();
                index++;
            }
            //close the record store
            store.closeRecordStore();
        }
            catch (RecordStoreException e)
        {
                System.out.println("RMS Exception in getEnumeratedRecords");
                e.printStackTrace();
        }
        return result;
    }

    /**
     * RecordComparator.PRECEDES is -1, so returning -1 for the higher score sorts entries in
     * descending order.
     */
    public final int compare(byte[] arg0, byte[] arg1)
    {

        parts = split(new String(arg0),'~');
        otherParts = split(new String(arg1),'~');

        int base = Integer.parseInt(parts[1]);
        int other = Integer.parseInt(otherParts[1]);

        //equate
        if(base == other) return 0;

        //higher scores come first
        if(base > other) return -1;

            //lower scores come after
        else return 1;
    }


    /**
     * Each separator ends an entry. "AB~120" gives ["AB", "120"], "a~~b" gives ["a", "", "b"], and
     * an empty string gives [""].
     */
    public static String[] split(String str, char splitChar)
    {
        //for regular characters
        char[] charSequence = str.toCharArray();

        //define result temp
        StringBuffer sb = new StringBuffer();
        Vector resultVect = new Vector();

        //loop through characters
        for (int i = 0 ;i < charSequence.length; i++)
        {
            if(charSequence[i] != splitChar)
            {
                sb.append(charSequence[i]);
            }
                else
            {
                resultVect.addElement(sb.toString());
                // StringBuffer.delete clamps the end to the current length, so this empties the
                // buffer.
                sb.delete(0,sb.capacity());
            }
        }
        //last entry
        resultVect.addElement(sb.toString());

        //process return value
        String[] result = new String[resultVect.size()];
        resultVect.copyInto(result);
        return result;
    }

    public final void clearHighScores()
    {
        try
        {
            // listRecordStores returns null when this MIDlet suite has no record stores.
            String records[] = null;
            //check if there are record stores
            if ((records = RecordStore.listRecordStores()) != null)
            {
                //look for the high score store
                for (int i = 0; i < records.length; i++)
                {
                    //delete high score record
                    if (records[i].compareTo("hs") == 0)
                    {
                        RecordStore.deleteRecordStore("hs");
                    }
                }
            }
        }
        catch (RecordStoreException e)
        {
            //in case there's a record store already open
            try
            {
                // deleteRecordStore fails while the store is open, so the shared store is closed
                // and the delete is retried.
                System.out.println("RESET HIGH SCORE >>> Record Store Still Open");
                //close it
                store.closeRecordStore();
                //try deleting the record store again
                RecordStore.deleteRecordStore("hs");
            }
                catch (RecordStoreNotOpenException rsnoe) { rsnoe.printStackTrace(); }
                catch (RecordStoreException rse) { rse.printStackTrace(); }
        }
    }
}
