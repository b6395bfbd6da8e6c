package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The FlashFileHeader class reads the flashfile header out of the flash file and provides access to information contained within that header.
 * 
 */
public class FlashFileHeader
{

    private static final String[] strings;
    private static final String[] reservedNames;
    private static final String[] spareNames;
    static {
        strings = new String[31];
        {
            strings[0] = xorDecode(toCharBuffer(""));
            strings[1] = xorDecode(toCharBuffer(""));
            strings[2] = xorDecode(toCharBuffer(""));
            strings[3] = xorDecode(toCharBuffer(""));
            strings[4] = xorDecode(toCharBuffer(""));
            strings[5] = xorDecode(toCharBuffer(""));
            strings[6] = xorDecode(toCharBuffer(""));
            strings[7] = xorDecode(toCharBuffer(""));
            strings[8] = xorDecode(toCharBuffer(""));
            strings[9] = xorDecode(toCharBuffer(""));
            strings[10] = xorDecode(toCharBuffer(""));
            strings[11] = xorDecode(toCharBuffer(""));
            strings[12] = xorDecode(toCharBuffer(""));
            strings[13] = xorDecode(toCharBuffer(""));
            strings[14] = xorDecode(toCharBuffer(""));
            strings[15] = xorDecode(toCharBuffer(""));
            strings[16] = xorDecode(toCharBuffer(""));
            strings[17] = xorDecode(toCharBuffer(""));
            strings[18] = xorDecode(toCharBuffer(""));
            strings[19] = xorDecode(toCharBuffer(""));
            strings[20] = xorDecode(toCharBuffer(""));
            strings[21] = xorDecode(toCharBuffer(""));
            strings[22] = xorDecode(toCharBuffer(""));
            strings[23] = xorDecode(toCharBuffer(""));
            strings[24] = xorDecode(toCharBuffer(""));
            strings[25] = xorDecode(toCharBuffer(""));
            strings[26] = xorDecode(toCharBuffer(""));
            strings[27] = xorDecode(toCharBuffer(""));
            strings[28] = xorDecode(toCharBuffer(""));
            strings[29] = xorDecode(toCharBuffer(""));
            strings[30] = xorDecode(toCharBuffer(""));
        }
        reservedNames = new String[] { xorDecode(toCharBuffer("")) };
        spareNames = new String[] { xorDecode(toCharBuffer("")) };
    }

    /***************************************************************************
     *Constants - offsets and lengths of data items within the Flash File Header
     * ************************************************************************
     */

    /**
     * offset within header of the version string
     */
    private final int versionOffset = 0x78;
    /**
     * maximum length of version string
     */
    private final int versionLength = 32;

    /**
     * offset to creation date string
     */
    private final int createDateOffset = 0x06;
    /**
     * length of creation date string
     */
    private final int createDateLength = 10;

    /**
     * offset to creation time string following creation date
     */
    private final int createTimeOffset = 0x10;
    /**
     * length of creation time string
     */
    private final int createTimeLength = 10;

    /**
     * offset to the flash file type field
     */
    private final int flashTypeOffset = 0x38;
    /**
     * length of the flash file type field
     */
    private final int flashTypeLength = 0x01;

    /**
     * offset within header to the size of the header
     */
    private final int headerSizeOffset = 0x98;
    /**
     * length of field containing the size of the header
     */
    private final int headerSizeLength = 4;

    /**
     * offset within header to the size of the data portion
     */
    private final int dataSizeOffset = 0x9C;

    /**
     * length of field containing the size of the data portion
     */
    private final int dataSizeLength = 4;

    /**
     * maximum length accepted by readBytes
     */
    private final int maxBlockSize = 0xA0;

    /**
     * offset to the header's country code string
     */
    private final int countryOffset = 0x3B;
    /**
     * length of the header's country code string
     */
    private final int countryLength = 2;

    /**
     * offset to the header's language code string
     */
    private final int languageOffset = 0x3D;
    /**
     * length of the header's language code string
     */
    private final int languageLength = 3;

    /**
     * size of the first field of a block, which contains the block type
     */
    private final int blockTypeFieldLength = 1;

    /**
     * size of the second field in a block which contains the block size
     */
    private final int blockSizeFieldLength = 2;

    /**
     * combined size of the block type and block size fields
     */
    private final int blockLengthPrefixSize = blockTypeFieldLength + blockSizeFieldLength;

    /**
     * the length of the header for a block
     */
    private final int blockHeaderLength = blockLengthPrefixSize + 1;

    /*****************************************************************************
     * Variable
     * ***************************************************************************
     */

    /**
     * the offset into the buffer at which the header data resides
     */
    private final int baseOffset = 0;

    /**
     * title of the flash file
     */
    private final String title = "";

    /**
     * subtitle of the flash file
     */
    private final String subtitle = "";

    /**
     * release notes of the flash file
     */
    private final String notes = "";

    /**
     * author of the flash file
     */
    private final String author = "";

    /**
     * revision name of the flash file
     */
    private final String revisionName = "";

    /**
     * build name of the flash file
     */
    private final String buildName = "";

    /**
     * a flag that specifies the file type identifier for this block
     */
    private final int typeFlagOne = 1;

    /**
     * a flag that specifies the file type identifier for this block
     */
    private final int typeFlagTwo = 2;

    /**
     * the version string
     */
    private String version;

    /**
     * the country code string
     */
    private String country;

    /**
     * the language code string
     */
    private String language;

    /**
     * the creation date
     */
    private Date createDateTime;

    /**
     * the product family code
     */
    private int productFamilyCode = -1;

    /**
     * the OEM code
     */
    private int productOEMCode = -1;

    /**
     * the fallback OEM code
     */
    private int fallbackOemCode = -1;

    /**
     * the buffer holding the header, later the data portion of the flash file
     */
    private byte[] buffer;

    /**
     * verified digital signature; nothing verifies it, so it is never reported OK
     */
    private boolean digitalSignatureOK = false;

    /**
     * message explaining result of verification of the digital signature
     */
    private String digitalSignatureMsg = "";

    /***************************************************************************
     * Other public functions
     **************************************************************************/

    /**
     * get the version string
     * 
     * @return String
     * @throws IOException
     */
    public String getVersion() throws IOException
    {
        return version;
    }

    /**
     * get the country code string
     * 
     * @return String
     * @throws IOException
     */
    public String getCountry() throws IOException
    {
        return country;
    }

    /**
     * get the language string
     * 
     * @return String
     * @throws IOException
     */
    public String getLanguage() throws IOException
    {
        return language;
    }

    /**
     * get the creation date
     * 
     * @return Date
     * @throws IOException
     */
    public Date getCreateDateTime() throws IOException
    {
        return createDateTime;
    }

    /**
     * get the product family code
     * 
     * @return int
     * @throws IOException
     */
    public int getProductFamilyCode() throws IOException
    {
        return productFamilyCode;
    }

    /**
     * get the OEM code
     * 
     * @return int
     * @throws IOException
     */
    public int getProductOEMCode() throws IOException
    {
        return productOEMCode;
    }

    /**
     * get the file type
     * 
     * @return int
     * @throws IOException
     */
    public int getFlashFileType() throws IOException
    {
        return flashFileType;
    }

    /**
     * whether the digital signature is OK
     * 
     * @return boolean
     * @throws IOException
     */
    public boolean isDigitalSignatureOK() throws IOException
    {
        return digitalSignatureOK;
    }

    /**
     * message explaining result of verification of the digital signature
     * 
     * @return String
     * @throws IOException
     */
    public String getDigitalSignatureMsg() throws IOException
    {
        return digitalSignatureMsg;
    }

    /***************************************************************************
     * Private functions
     **************************************************************************/

    /**
     * extract and construct a string from a byte array
     * 
     * parameters: byte[] data, int startAt, int maxLength
     * 
     * @param data
     * @param startAt
     * @param maxLength
     * @return String
     * @throws IOException
     */
    private String readString(byte[] data, int startAt, int maxLength) throws IOException
    {
        int fieldLength = 0;
        while ((fieldLength < maxLength) && (data[startAt + fieldLength] != 0))
            fieldLength++; // find the end of the field (null char usually)
        Trace.logInfo(strings[9], strings[30] + new String(data, startAt, fieldLength));
        return new String(data, startAt, fieldLength, strings[25]);
    }

    /**
     * copy bytes out of a buffer
     * 
     * parameters: int offset, int length, byte[] buffer
     * 
     * @param offset
     * @param length
     * @param buffer
     * @return bytes read
     * @throws IOException
     */
    private byte[] readBytes(int offset, int length, byte[] buffer) throws IOException
    {
        // apply a limiter on the length so that it doesn't go past the designated buffer size
        Trace.logInfo(strings[28], strings[29] + length + strings[27] + offset);
        if (length > maxBlockSize)
        {
            Trace.logInfo(strings[28], strings[26]);
            throw new StreamCorruptedException();
        }

        byte[] byteBuffer = new byte[length];

        System.arraycopy(buffer, offset, byteBuffer, 0, length);
        return byteBuffer;
    }

    /**
     * convert a byte array to a string
     * 
     * parameters: byte[] data,
     * 
     * @param data
     * @return string conversion of the byte array
     * @throws IOException
     */
    private String bytesToString(byte[] data) throws IOException
    {
        return new String(data, strings[25]).trim();
    }

    /**
     * convert a 4-byte array to an integer
     * 
     * parameters: byte[] data
     * 
     * @param data
     * @return integer conversion of the data
     * @throws IOException
     */
    private int bytesToInt(byte[] data) throws IOException
    {
        return ((data[0] & 0xFF) << 24) + ((data[1] & 0xFF) << 16) + ((data[2] & 0xFF) << 8) + (data[3] & 0xFF);
    }

    /**
     * read until the buffer is full or the stream ends
     * 
     * @return number of bytes read into data from offset on
     * @throws IOException
     */
    private int readFully(InputStream istream, byte[] data, int offset) throws IOException
    {
        int count = offset;
        int n;
        while ((count < data.length) && ((n = istream.read(data, count, data.length - count)) > 0))
            count += n;
        return count - offset;
    }

    // first step of decoding an obfuscated string constant
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // second step of decoding an obfuscated string constant
    private static String xorDecode(char[] chars) {
        for (int i = 0, cached = chars.length; i < cached; i++) {
            chars[i] ^= (i % 5) == 0 ? 111
                : (i % 5) == 1 ? 24
                : (i % 5) == 2 ? 96
                : (i % 5) == 3 ? 87
                : 33;
        }
        return new String(chars).intern();
    }

    private int dataOffset, dataSize;
    private int flashFileType; /*
                                * 1 or 2, depending on the flash type field of the header
                                */

    public FlashFileHeader(InputStream istream) throws IOException
    {
        /***********************************************************************
         * Find the location of the flash data within the file
         * *********************************************************************
         */

        Trace.logInfo(strings[9], strings[2]);

        int fileSize = istream.available();
        Trace.logInfo(strings[9], strings[14] + fileSize);

        buffer = new byte[1024];

        int nbrBytesRead = readFully(istream, buffer, 0);
        version = bytesToString(readBytes(versionOffset - baseOffset, versionLength, buffer));
        Trace.logInfo(strings[9], strings[20] + version);
        country = bytesToString(readBytes(countryOffset - baseOffset, countryLength, buffer));
        Trace.logInfo(strings[9], strings[5] + country);
        language = bytesToString(readBytes(languageOffset - baseOffset, languageLength, buffer));
        Trace.logInfo(strings[9], strings[18] + language);
        String tempDate = readString(buffer, createDateOffset - baseOffset, createDateLength).trim();
        tempDate += " " + readString(buffer, createTimeOffset - baseOffset, createTimeLength).trim();
        createDateTime = new SimpleDateFormat(strings[24]).parse(tempDate, new ParsePosition(0));
        Trace.logInfo(strings[9], strings[12]);
        /*
         * find the start of the data portion
         */
        dataOffset = bytesToInt(readBytes(headerSizeOffset - baseOffset, headerSizeLength, buffer));

        Trace.logInfo(strings[9], strings[1] + dataOffset);
        dataSize = bytesToInt(readBytes(dataSizeOffset - baseOffset, dataSizeLength, buffer));
        Trace.logInfo(strings[9], strings[3] + dataSize);
        if ((dataOffset < 0) || (dataSize < 0) || (dataSize > fileSize - dataOffset))
        {
            throw new StreamCorruptedException();
        }
        /***********************************************************************
         * read the data into a byte array...
         * *********************************************************************
         */
        byte[] tmpData = new byte[dataSize];

        /*
         * sanity check - does the file contain at least the amount of data announced? If so, read the whole thing into
         * memory.
         */
        if (dataOffset + dataSize <= fileSize)
        {
            try
            {
                // the data may begin within the bytes already read for the header
                int fromHeader = Math.max(0, Math.min(nbrBytesRead - dataOffset, dataSize));
                if (fromHeader > 0)
                    System.arraycopy(buffer, dataOffset, tmpData, 0, fromHeader);
                else
                    istream.skip(dataOffset - nbrBytesRead);
                nbrBytesRead = fromHeader + readFully(istream, tmpData, fromHeader);
                Trace.logInfo(strings[9], strings[7] + nbrBytesRead);
            }
            catch (Exception ex)
            {
                // only logged; parsing goes on with whatever was read
                Trace.logInfo(strings[9], strings[0]);
            }
        }

        /*
         * our data starts at offset = 0
         */
        dataOffset = 0;
        /*
         * our source buffer has moved from our original file header to our new data buffer
         */
        byte[] headerBuffer = buffer;
        buffer = tmpData;
        byte[] dataBuffer = tmpData;

        /***********************************************************************
         * walk the blocks of the data portion
         * *********************************************************************
         */

        int blockLength;
        int i = 0;

        // offset of the current block header
        int offsetMax = i;
        while (offsetMax + 4 < dataSize)
        {
            Trace.logInfo(strings[9], strings[4] + offsetMax);
            /*
             * read the type and size of the block
             */
            int blockType = ((dataBuffer[i] & 0xFF) << 8) + (dataBuffer[i + 1] & 0xFF);
            Trace.logInfo(strings[9], strings[22] + blockType);

            // block types 1 and 2 carry no size field
            blockLength = blockSizeFieldLength;
            if ((blockType != 1) && (blockType != 2))
                blockLength = ((dataBuffer[i + 2] & 0xFF) << 8) + (dataBuffer[i + 3] & 0xFF);

            Trace.logInfo(strings[9], strings[19] + blockLength);
            if (((blockType == 1) || (blockType == 2)) && (i + blockHeaderLength + 1 >= dataSize))
            {
                throw new StreamCorruptedException();
            }
            if (blockType == 1)// blockType==1 block is -Oem Code- block
            {
                productOEMCode = ((dataBuffer[i + blockHeaderLength] & 0xFF) << 8)
                        + (dataBuffer[i + blockHeaderLength + 1] & 0xFF);
                Trace.logInfo(strings[9], strings[8] + productOEMCode);
            }
            if (blockType == 2)// blockType==2 block is -Product Family Code- block//
            {
                productFamilyCode = ((dataBuffer[i + blockHeaderLength] & 0xFF) << 8)
                        + (dataBuffer[i + blockHeaderLength + 1] & 0xFF);
                Trace.logInfo(strings[9], strings[11] + productFamilyCode);
            }
            /*
             * step onto the next block
             */
            if (blockType == 2)
            {
                Trace.logInfo(strings[9], strings[10]);
            }

            i += blockLength + blockHeaderLength;

            offsetMax = i;
            Trace.logInfo(strings[9], strings[21] + i + strings[23] + offsetMax);
        }
        /***********************************************************************
         * Validate we've read the file properly
         * *********************************************************************
         */
        if ((productOEMCode == -1) || (productFamilyCode == -1))
        {
            /*
             * couldn't find the OEM/product-family codes, so throw an exception
             */

            Trace.logInfo(strings[9], strings[15] + productOEMCode + strings[13] + productFamilyCode);
            throw new StreamCorruptedException();
        }

        String flashTypeString = bytesToString(readBytes(flashTypeOffset - baseOffset, flashTypeLength, headerBuffer));

        System.out.println(strings[6] + flashTypeString);

        if (flashTypeString.equalsIgnoreCase("") || (flashTypeString.equalsIgnoreCase(""))
                || (flashTypeString.equalsIgnoreCase("")))
        {
            flashFileType = 2;
        }
        else if (flashTypeString.equalsIgnoreCase("") || (flashTypeString.equalsIgnoreCase(""))
                || (flashTypeString.equalsIgnoreCase("")))
        {
            flashFileType = 1;
        }
        else
        {
            Trace.logInfo(strings[9], strings[17]);
            
            throw new StreamCorruptedException();
        }

        Trace.logInfo(strings[9], strings[16] + flashFileType);
    }

}
