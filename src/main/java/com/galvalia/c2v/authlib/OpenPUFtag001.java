/*
 * Authenticates an NFC-A tag against a web service. auth connects, checks the first UID byte and
 * adjusts some tag pages. authenticate then reads a data area and a header block, gets a response
 * to a server-supplied challenge by writing it to the tag and reading back 64 bytes, and posts
 * that response with the UID and device data. The JSON reply fills the result DTO. readMemory and
 * writeMemory move data over the shared NfcA connection that auth must open first, and they record
 * failures in statusCode and errorMessage for the callers to copy.
 */
package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.galvalia.c2v.authlib.constant.AuthConstant;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.authlib.util.Utilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps per-call state (connection, tag, IMEI, context, running time total and error fields) that
 * auth sets and the helper methods read.
 */
public class OpenPUFtag001 implements ISpecialOpenAuth
{
	static final byte VERAYO_ISO_UID_COMPANY_CODE = 0x3C;
	/**
	 * One READ returns four 4-byte pages, so readMemory lengths must be multiples of this and its
	 * page address advances by 4 per block.
	 */
	static final int PAGE_SIZE = 16;
	private long times;
	
	/**
	 * Written to page 0xD3 by getChallengeResponse before each further 16-byte response block is
	 * read.
	 */
	static final byte[] TX_CONTINUE_CMD_BUFFER = {0,8,0,0};
	
	private NfcA theConnection;
	private Tag theTag;
	
	/**
	 * Set by readMemory, writeMemory and getChallengeResponse before they rethrow; auth and
	 * authenticate copy them into the DTO.
	 */
	public String errorMessage;
	public String statusCode;
	public String reasonKey;
	private Context theContext;
	private byte TagType;
	/**
	 * Count of eDatabase bytes hex-encoded: 49 once authenticate appends a byte, 0 when the first
	 * four bytes are zero.
	 */
	private Integer dbeSize = 128;
	private String sInternalByte;
	private String sTransactionType = "1";
	private String theImeiCode;
	private String szeDatabase;
	public byte[] eDatabase;
	private String appKey;

	public String getAppKey()
	{
		return appKey;
	}
	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}
	/**
	 * The time total starts at pTime, authenticate adds the server's times, and both exits here
	 * write the total to the DTO.
	 */
	@Override
	public void auth(Context pContext, Tag mTag, String mImeiCode, HttpInDto theHttpIn, long pTime, AuthResultOpenDto authResultOpenDto)
	{
		Log.i("========", "PUFtag001.auth start");
		this.times = pTime;
		theContext = pContext;
		
		theConnection = NfcA.get(mTag);
		try
		{
			theConnection.connect();
		}
		catch (Exception e)
		{
			
			// The failure location is the file name and line of this frame's top stack entry, used
			// as the DTO detail message.
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement current = traces[0];
			
			authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION" , AuthEnum.AUTH_DETAIL_INFO.NFC_CONNECT_ERROR.getCode() , 
					current.getFileName() + ":Line" + current.getLineNumber() );
			authResultOpenDto.setTimes(this.times);
			return;
		}
		theTag = mTag;
		theImeiCode = mImeiCode;
		// Tags whose first UID byte differs from the company code constant get a tag-type error,
		// but the connection is still closed below.
		byte[] mUID = mTag.getId();
		if(mUID[0] == VERAYO_ISO_UID_COMPANY_CODE)
		{
			TagType = mUID[0];
			try
			{
				byte[] rxBuffer = null;
				//Step 1: Read from ADDR 19
				rxBuffer = readMemory((byte) 0x13,PAGE_SIZE); 
				// fixupRAAndNDEF swallows its own errors, so a failed fixup never stops
				// authentication.
				fixupRAAndNDEF(rxBuffer);
				//Step 2 New authentication
				
				authResultOpenDto = authenticate(authResultOpenDto,theHttpIn);
			}
			catch (Exception Error) 
			{
				// Reached when the first read of page 0x13 throws; statusCode and errorMessage
				// then hold what readMemory recorded.
				authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION" , statusCode , errorMessage);
			}			
		}
		else
		{
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement current = traces[0];
			
			authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_TAG_ERROR" , AuthEnum.AUTH_DETAIL_INFO.TAG_TYPE_ERROR.getCode() , 
					current.getFileName() + ":Line" + current.getLineNumber() );
		}
		
		// Close errors are ignored so the time total is still written.
		try
		{
			theConnection.close();
		}
		catch (Exception e)
		{
		}
		Log.i("========", "PUFtag001.auth end");
		authResultOpenDto.setTimes(this.times);
	}
	
	/**
	 * Needs an open connection and the challenge and signature already in the DTO; returns the
	 * same DTO filled with success and authResult, or with failure codes.
	 */
	public AuthResultOpenDto authenticate(AuthResultOpenDto authResultOpenDto, HttpInDto theHttpIn)
	{
		try
		{
			byte[] rxBuffer = null;			
			// Three READs cover pages 0x14 to 0x1F; the copy then grows to 49 bytes and takes byte
			// 3 of the page 0x13 block as its last byte.
			this.eDatabase = readMemory((byte)0x14,48);
			rxBuffer = readMemory((byte) 0x13,PAGE_SIZE);
			eDatabase = Arrays.copyOf(eDatabase, 49);
			eDatabase[48] = rxBuffer[3];
			this.dbeSize = 49;
			// Four zero bytes at the start mark an empty area, and toHexString then gets length 0.
			if(eDatabase[0] == 0 && eDatabase[1] == 0 && eDatabase[2] == 0 && eDatabase[3] == 0)
			{
				this.dbeSize = 0;
			}
			this.szeDatabase = Utilities.toHexString(eDatabase, dbeSize);
			szeDatabase = szeDatabase.toUpperCase();
			
			byte[][] block = new byte[8][PAGE_SIZE]; 
			
			//step 4: read from ADDR 0
			block[0] =  readMemory((byte) 0x0,PAGE_SIZE);
			
			// Byte 9 of the page 0 block is page 2, byte 1, read unsigned, so 0xFF gives "255".
			int nSize = block[0][9] & 0xFF;
			sInternalByte = Integer.toString(nSize);
			
			// Without both challenge and signature, no tag command or request is sent.
			if(Utilities.isEmpty(authResultOpenDto.getChallenge()) || Utilities.isEmpty(authResultOpenDto.getChallengeSignature()))
			{
				StackTraceElement[] traces = new Throwable().getStackTrace();
				StackTraceElement current = traces[0];
				authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode() , current.getFileName() + ":Line" + current.getLineNumber());
				return authResultOpenDto;
			}
			
			byte[] mChallenge = Utilities.hexString2ByteArray(authResultOpenDto.getChallenge());
			
			//step 5: Logic for getting challenge response
			byte[] mChallengeResponse = getChallengeResponse(mChallenge);

			//step 6: web service call
			String httpResposneString = this.authenticateToken(authResultOpenDto.getCustomerCode(),theHttpIn,authResultOpenDto.getChallengeSignature(),
					Utilities.toHexString(mChallengeResponse).toUpperCase());
			// A reply that does not parse into a map is reported as a response error.
			Map<String, Object> map = JSONUtils.getMap(httpResposneString);
			
			if(map == null)
			{
				StackTraceElement[] traces = new Throwable().getStackTrace();
				StackTraceElement current = traces[0];
				authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode() , current.getFileName() + ":Line" + current.getLineNumber());
			}
			else
			{
				String result = JSONUtils.getJsonValue(map, "result");

				// The server's times is added to the running total that auth later stores.
				times += Utilities.formatLong(Utilities.toStringIfNull(map.get("times")));
				
				if(Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result))
				{
					authResultOpenDto.setResult(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
					authResultOpenDto.setAuthResult(JSONUtils.getJsonValue(map, "authResult"));
				}
				else
				{
					StackTraceElement[] traces = new Throwable().getStackTrace();
					StackTraceElement current = traces[0];
					
					// The server's errorKey and statusCode become the DTO's reason and status.
					authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), JSONUtils.getJsonValue(map, "errorKey"), 
							JSONUtils.getJsonValue(map, "statusCode") , current.getFileName() + ":Line" + current.getLineNumber());
				}
			}			
		}
		catch (Exception Error)
		{
			// Helpers set errorMessage before rethrowing; this frame's location is used only when
			// it is empty, for example after a parsing exception.
			if(Utilities.isEmpty(errorMessage))
			{
				StackTraceElement[] traces = new Throwable().getStackTrace();
				StackTraceElement current = traces[0];
				errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
			}
			authResultOpenDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", statusCode , errorMessage);
		}

		return authResultOpenDto;
	}
	
	/**
	 * Sends the challenge response with the UID, IMEI, language, app key and a hash of the
	 * constant password as JSON, and returns the raw reply body.
	 */
	private String authenticateToken(String customerCode, HttpInDto theHttpIn, String ChallengeSignature, String challengeResponse) throws Exception
	{
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("strImeiCode", theImeiCode);
		map.put("UID", Utilities.toHexString(theTag.getId()).toUpperCase());		
		map.put("challengeSignature", ChallengeSignature);
		map.put("challengeResponse", challengeResponse);
		map.put("customerCode", customerCode);
		map.put("language", PreferencesUtils.getString(theContext, "Language"));
		map.put("accessPwd", MD5.getMD5( AuthConstant.WS_PASSWORD  ));
		map.put("appKey", appKey);
		
		// The URL is plain concatenation of service type, host and the fixed service path.
		String url = theHttpIn.getWebServiceType() + theHttpIn.getHost() + "/C2V_WS/TagAuthOpenWebService/" + "verayoPufAuth";

		String returnInfo = DataSyncUtil.readContentFromPost(url, JSONUtils.bean2json(map));
		
		return returnInfo;
	}
	
	/**
	 * Writes the 8-byte challenge as pages 0xD0 and 0xD1 and reads one block from 0xC0. It then
	 * writes the continue buffer to 0xD3 and rereads 0xC0 three times, so RESPONSE is filled as
	 * bytes 0-15, 16-31, 32-47 and 48-63.
	 */
	private byte[] getChallengeResponse(byte[] theChallenge) throws Exception 
	{
		byte[] RESPONSE = new byte[64];
		
		try
		{
			this.writeMemory((byte)0xD0,8,theChallenge);
			byte[] rxBuffer =  readMemory((byte)0xC0,PAGE_SIZE);
			
			System.arraycopy(rxBuffer, 0, RESPONSE, 0, rxBuffer.length);
					
			//step 3: Write Tx continue
			//Note: This might multiple write and read continuous 
				
			for (int n = 1; n < 4; n++)
			{
				this.writeMemory((byte)0xD3,4,TX_CONTINUE_CMD_BUFFER);
				rxBuffer = readMemory((byte) 0xC0,PAGE_SIZE);
				// Block n goes at offset n*16, so n from 1 to 3 fills the rest of the 64 bytes.
				System.arraycopy(rxBuffer, 0, RESPONSE, (n * rxBuffer.length ), rxBuffer.length);
			}
			return RESPONSE;
		}
		catch (Exception error)
		{
			// This replaces the read or write code the helpers recorded, so every failure here
			// reports REDERAUTHFAILDED.
			statusCode = AuthEnum.AUTH_DETAIL_INFO.REDERAUTHFAILDED.getCode();
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement current = traces[0];
			errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
			throw error;
		}
	}
	
	// Sets the RA bits of page 19 if they are not 10b; otherwise fixes up pages 2 and 3 (NDEF capability container)
	private void fixupRAAndNDEF(byte[] rxBuffer)
	{		
		try
		{
			byte[] txBuffer = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
			// Keeps bits 2 to 5, clears bits 0 and 1 and sets the top bits to 10b, so 0xFF becomes
			// 0xBC; only page 0x13 is written back.
			if ((rxBuffer[3] & 0xC0) != 0x80)
			{
				rxBuffer[3] = (byte)((rxBuffer[3] & 0x3C) | 0x80);
				writeMemory((byte)0x13,4,rxBuffer);
			}
			else
			{
				rxBuffer = readMemory((byte)0x02,PAGE_SIZE);
				// Sets the low three bits of page 2, byte 1; a 4-byte write puts back only page 2.
				if ((rxBuffer[1] & 0x07) != 0x07)
				{
					rxBuffer[1] = (byte)(0x07 | rxBuffer[1]);					
					writeMemory((byte)0x02,4,rxBuffer);					
				}
				rxBuffer = readMemory((byte)0x03,PAGE_SIZE);
				// Bytes 0-7 are zeroed with byte 0 set to 0xE1, and the 8-byte write covers pages
				// 3 and 4.
				if (rxBuffer[0] != (byte)0xE1)
				{
					System.arraycopy(txBuffer, 0, rxBuffer, 0, txBuffer.length);
					rxBuffer[0] = (byte) 0xE1;		
					writeMemory((byte)0x03,8,rxBuffer);
					
				}
			}
		}
		catch (Exception Error)
		{
			// The failure is not reported, so the codes that the helper recorded are cleared
			// and a later error reports its own.
			statusCode = null;
			errorMessage = null;
		}
	}
	
	/**
	 * Sends one READ (0x30) per 16 bytes. For example, 48 bytes from 0x14 reads 0x14, 0x18 and
	 * 0x1C. The address is a byte and wraps past 0xFF.
	 */
	public byte[] readMemory(byte nOffset, int nLength) throws Exception
	{
		byte[] returnBuffer = new byte[nLength];
		try
		{					
			if(nLength % PAGE_SIZE != 0)
			{
				statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
				StackTraceElement[] traces = new Throwable().getStackTrace();
				StackTraceElement current = traces[0];
				errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
				throw new Exception("ReadTagMemory Failed - Length not % 16");
			}
			
			byte nCurrentAddr = nOffset;
			for(int n = 0;n < nLength; n+=PAGE_SIZE)
			{
				byte[] txBuffer = {0x30,nCurrentAddr};
				
				byte[] rxBuffer = theConnection.transceive(txBuffer);
				
				// A reply of any length other than 16 bytes fails the read.
				if(rxBuffer.length != PAGE_SIZE)
				{
					statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
					StackTraceElement[] traces = new Throwable().getStackTrace();
					StackTraceElement current = traces[0];
					errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
					throw new Exception("failed to read a page (16 bytes) from tag");
				}
				
				System.arraycopy(rxBuffer, 0, returnBuffer, n, PAGE_SIZE);
				nCurrentAddr = (byte)(nCurrentAddr + 4);			
			}

		}
		catch (Exception error)
		{
			// Any failure, including a transceive exception, ends with READ_FAILED and this
			// location before it is rethrown.
			statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement current = traces[0];
			errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
			throw error;
		}
		
		return returnBuffer;
	}

	/**
	 * Sends one WRITE (0xA2) per 4-byte page, with the address rising by one. theBuffer needs at
	 * least nLength bytes and extra bytes are ignored, so a 16-byte buffer with nLength 4 writes
	 * only its first page.
	 */
	public void writeMemory(byte nOffset, int nLength, byte[] theBuffer) throws Exception
	{
		try
		{
			if((nLength % 4) != 0)
			{
				statusCode = AuthEnum.AUTH_DETAIL_INFO.WRITE_FAILED.getCode();
				StackTraceElement[] traces = new Throwable().getStackTrace();
				StackTraceElement current = traces[0];
				errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
				throw new Exception("WriteTagMemory Failed - Length not % 4");
			}
	
			byte nCurrentAddr = nOffset;
			for(int n=0; n<nLength; n+=4)
			{
				byte[] txBuffer = new byte[6];
	
				txBuffer[0] = (byte)0xA2;		
				txBuffer[1] = nCurrentAddr++;
				txBuffer[2] = theBuffer[n];
				txBuffer[3] = theBuffer[n + 1];
				txBuffer[4] = theBuffer[n + 2];
				txBuffer[5] = theBuffer[n + 3];

				// The reply is not inspected; only an exception from transceive counts as failure.
				theConnection.transceive(txBuffer);
			}
		}
		
		catch (Exception Error)
		{
			statusCode = AuthEnum.AUTH_DETAIL_INFO.WRITE_FAILED.getCode();
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement current = traces[0];
			errorMessage = current.getFileName() + ":Line" + current.getLineNumber();
			throw Error;
		}
	}	
}
