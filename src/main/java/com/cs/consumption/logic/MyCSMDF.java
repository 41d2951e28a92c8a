/*
 * Reads and repairs a measurement record file found by a pref value. After a protocol header and
 * one 918-byte block per channel come fixed-size data lines, each a 4-byte int ID followed by one
 * 8-byte double per channel, so the line at position n starts at POSITION_1ST_CHANNEL_HEADER +
 * 918*channels + n*(4 + 8*channels). The constructors open the file, read the header into pheader
 * and set channelNos, the channel selection the instance readers apply. The paging readers advance
 * the shared currIndex cursor, which hasMoreRecordLine checks against the sample count.
 * fillLostPowerNA rebuilds the file through fillDataCopyOldFile and fillNAData, which share a
 * lazily opened temp file and its mapped buffer, while getCSDFirstRecordId and the
 * queryMeasurement and queryThousand methods open their own streams by pref.
 */
package com.cs.consumption.logic;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.GUIConst;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class MyCSMDF extends CSMDF{
	
	static Logger logger = Logger.getLogger(MyCSMDF.class.getName());
	/**
	 * Header of the opened file; its NumOfChannels sets the line size used by the instance
	 * methods' offset computations.
	 */
	private NProtocolHeader pheader ;
	/**
	 * Readers replace it with all channels when it is null or empty, and clamp entries above the
	 * last channel in place.
	 */
	private int[] channelNos; //已选择的通道号的索引值，索引起始值为0
	

	/**
	 * Opened read-only by the pref constructor and nextRecordLinesWS, and read/write with
	 * synchronous writes by the channel-list constructor; the readers seek and read through it.
	 */
	RandomAccessFile randomFile = null;
	/**
	 * Last instance built by getMyCSMDF(long); getMyCSMDF() hands it back, or null before the
	 * first such call.
	 */
	private static MyCSMDF mycsmdf = null;
	private static final String INVALID_VALUE_STRING = "N/A";
	private static final String OVERRANGE_VALUE_STRING = "OVER RANGE";
	private static final String SENSOR_CHANGE_STRING = "SENSOR CHANGE";
	private static final String UNIT_CHANGE_STRING = "UNIT CHANGE";
	
	/**
	 * Builds a new instance on every call and replaces the stored one, so earlier callers keep
	 * their own open file.
	 */
	public static MyCSMDF getMyCSMDF(long pref){		
		mycsmdf = new MyCSMDF(pref);
		return mycsmdf;
	}
	public static MyCSMDF getMyCSMDF(){		
		if (mycsmdf!=null){
			return mycsmdf;
		}
		
		
		return null;
	}
	/**
	 * Record file resolved from pref; fillDataCopyOldFile reads from it and names the temp file
	 * after it, and fillLostPowerNA deletes and replaces it.
	 */
	private File csdFile = null;
	public long getCurrPref() {
		return currPref;
	}
	/**
	 * Pref given to the one-argument constructor, and -1 for instances not built through it.
	 */
	private long currPref = -1;
	/**
	 * Opens the file read-only, selects all channels and moves to the first data line; the channel
	 * shares one file position with randomFile, so its pointer moves too. Open and read errors are
	 * only logged, leaving the fields after the failing step unset.
	 */
	public MyCSMDF(long pref) {
		try {
			currPref = pref;
			csdFile = findRecordFile(pref);
			try {
				randomFile = new RandomAccessFile(csdFile, "r");
				fileChannel = randomFile.getChannel();
				pheader = readProtocolHeader(csdFile);
				channelNos = new int[pheader.NumOfChannels];
				for (int i = 0; i < channelNos.length; i++) {
					channelNos[i] = i;
				}
				// Data lines start after the channel headers; with 3 channels that is
				// POSITION_1ST_CHANNEL_HEADER + 2754.
				fileChannel.position(POSITION_1ST_CHANNEL_HEADER + 918L * pheader.NumOfChannels);
			} catch (FileNotFoundException ex) {
				logger.error(ex.getMessage());
			}

		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
	}
	private NewWaitingDialog dlg = null;
	/**
	 * endLoading closes this dialog, so that call needs an instance built here.
	 */
	public MyCSMDF(long pref,NewWaitingDialog dlg) {
		this(pref);
		this.dlg = dlg;
	}
	
	/**
	 * Channel of randomFile; setting its position sets the file pointer that the read calls
	 * continue from.
	 */
	FileChannel fileChannel = null;
	/**
	 * Keeps the caller's channel array, which the readers may clamp in place, and opens the file
	 * in rwd mode so content writes reach storage synchronously. csdFile and currPref stay unset
	 * on this path.
	 */
	public MyCSMDF(long pref, int[] channelNos) {				
		this.channelNos = channelNos;
		try{
			
			File file = findRecordFile(pref);
			try{
				randomFile = new RandomAccessFile(file, "rwd");				
				fileChannel = randomFile.getChannel();
				pheader = readProtocolHeader(file);
				fileChannel.position(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels);
			}catch(FileNotFoundException ex){
				logger.error(ex.getMessage());
			}			
		}catch(IOException ex){
			logger.error(ex.getMessage());
		}
	}
	public long getMax(){
		return pheader.NumOfSamples;
	}
	public void endLoading(){
		dlg.unShow();
	}
	/**
	 * Reads the stored ID of the line at position numOfSamples-1 and reports true when it is 0 and
	 * more than one line is expected; the first line normally has ID 0, so a single-sample file
	 * never counts. For numOfSamples 5 it seeks to position 4. Read errors are logged and give
	 * false.
	 */
	public boolean isNONAFile(long numOfSamples){
		boolean isNoNAFile = false;
		long endID = numOfSamples - 1;
		byte[] byteInt = new byte[4];
		    try {
			     randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels + endID * (pheader.NumOfChannels*8+4));
			     randomFile.read(byteInt,0,4);                                    
			     int tmp = byteArrayToInt(byteInt);
			     if (tmp == 0 && numOfSamples != 1)
				     isNoNAFile = true;
		    }catch(Exception e){
		    	logger.error(e.getMessage());
		    }
		return isNoNAFile;
	}
	/**
	 * Writes the lines for IDs index to id-1 into the temp file at position, each with every
	 * channel set to -9999.0. Only the first pass calls getNALineByte, but byteOut is reused and
	 * later passes overwrite only its four ID bytes, so every line keeps those values. It needs
	 * out already opened by fillDataCopyOldFile.
	 */
	public void fillNAData(long position,int id,int index){
		try {
			out.seek(position);
			byte[] byteInt = new byte[4];
			byte[] byteOut = new byte[4+ this.pheader.NumOfChannels*8];
			byte[] byteBigOut = new byte[500*byteOut.length];
			
			
			// Counts lines already flushed, in steps of 500.
			int aleardyWrite = 0;
			int j = 0;
			for (int i=index;i<id;i++){
				byteInt = intToByteArray(i);
				for (int ii=0;ii<4;ii++){
					byteOut[ii] = byteInt[ii];					
				}						
				if (i == index){ //add NA line
					byteOut = getNALineByte(byteOut);
				}
				
				for (int outLength = 0;outLength<byteOut.length;outLength++){
					// j%500 wraps the slot so the block buffer is reused; stale slots past the
					// remainder are never flushed because the tail copy below takes only j%500
					// lines.
					byteBigOut[j%500*byteOut.length+outLength] = byteOut[outLength];
				}
				if ((j+1)%500 == 0) {
					// Block n lands at position plus n*500 lines; with 28-byte lines the second
					// block starts 14000 bytes in.
					outC = out.getChannel().map(FileChannel.MapMode.READ_WRITE,position+aleardyWrite*(this.pheader.NumOfChannels*8+4), byteBigOut.length);
					outC.put(byteBigOut);
					outC.force();
					aleardyWrite = aleardyWrite+500;
				}
				
				
				j++;
			}
			//不够500行的剩余部分
			byte[] bytePartOut = new byte[j%500*byteOut.length];
			for (int i = 0;i<j%500*byteOut.length;i++){
				bytePartOut[i] = byteBigOut[i];
			}
				outC = out.getChannel().map(FileChannel.MapMode.READ_WRITE,position+aleardyWrite*(this.pheader.NumOfChannels*8+4), bytePartOut.length);
                outC.put(bytePartOut);
                outC.force();			
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
			copyFailed = true;
		}	
	}
	/**
	 * Mapped window of the temp file from the latest write, shared by fillNAData and
	 * fillDataCopyOldFile.
	 */
	MappedByteBuffer outC = null;
	/**
	 * Temp file writer, source stream and its channel: opened on the first fillDataCopyOldFile
	 * call, reused by later calls so one temp file accumulates, and closed by fillLostPowerNA.
	 */
	RandomAccessFile out = null;
	FileInputStream in = null;
	FileChannel inC = null;
	File tmpFile = null;
	/**
	 * Set by an IOException in either copy helper; once set, fillLostPowerNA keeps the original
	 * file instead of deleting it.
	 */
	private boolean copyFailed = false;
	/**
	 * Copies source bytes from start up to end into the temp file shifted by diff bytes, in mapped
	 * chunks of at most 1 MiB. The streams are opened only while still null, so successive calls
	 * write into one temp file at their own offsets. For start 0 and end 2,500,000 the chunks are
	 * 1048576, 1048576 and 402848 bytes.
	 */
	public void fillDataCopyOldFile(long start,long end,long diff){
		int length = 1048576;
		try {
			if (tmpFile == null){
				tmpFile = new File(this.csdFile.getAbsolutePath()+"ttt");
			}
			  if (in == null) 
				  in = new FileInputStream(this.csdFile);  		
			  if (out == null)
				  out = new RandomAccessFile(tmpFile,"rw");  
		      if (inC == null)
		           inC = in.getChannel(); 
		      MappedByteBuffer inbuffer = null;  
		           
				               byte[] b = new byte[length];  
				                                                                      
				               inC.position(start);
				              
				               while(inC.position()!=end)  
				               {  
				            	   // The last chunk shrinks to the bytes left, so the loop lands
				            	   // exactly on end.
				            	   if (end-inC.position()<length){
				            		   length = (int) (end - inC.position());
				            	   }
				            	   else
				            		   length = 1048576;
				            	   b = new byte[length];
				            	   inbuffer = inC.map(FileChannel.MapMode.READ_ONLY,inC.position(),length);
				            	   inbuffer.load();
				            	   inbuffer.get(b);
				            	   // The destination window is mapped before the source position
				            	   // moves, so it starts at the chunk's source offset plus diff.
				            	   outC = out.getChannel().map(FileChannel.MapMode.READ_WRITE,inC.position()+diff, length);
				            	                       
				                   inC.position(inC.position() + b.length);                     
				            
				                   outC.put(b);  
				                   
				                                  outC.force();  
				               }  
			               
			 
			    
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
			copyFailed = true;
		}	
	}//end data copy
	/**
	 * Rebuilds the file so record IDs run without gaps. Wherever a stored ID jumps past the
	 * expected one, the missing IDs are inserted as N/A lines. Output goes to a file named after
	 * the original plus "ttt", which replaces the original only if the original can be deleted.
	 * Always returns false; failures are printed, and a failed copy keeps the original.
	 */
	public boolean fillLostPowerNA(long realNumOfSamples ){
		boolean hasErr = false;
		// index is the line position in the source; diff is how many IDs have been inserted so
		// far, so the ID expected at index is index+diff.
		int index = 0;
		int diff = 0;
		try{
	       byte[] byteInt = new byte[4];
	       boolean firstLost = false;
	       // seekPoint is the offset of the line being checked; lastPoint is the source offset
	       // where the next copy starts, the line at the last gap.
	       long seekPoint = -1;
	       long lastPoint = -1;
	       while(index<realNumOfSamples){
		       byteInt = new byte[4];
		       
		    	   // With 3 channels each line is 28 bytes, so the line at position 10 sits 280
		    	   // bytes after the channel headers.
		    	   seekPoint = POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels + index * (pheader.NumOfChannels*8+4);
			       randomFile.seek(seekPoint);
					   randomFile.read(byteInt,0,4);                                    
					   
					   int id = byteArrayToInt(byteInt); 
					   /*
					    * 数据丢失
					    */
					   if (id!=index+diff){
						   // A zero ID past the first line marks lines never written, so the scan
						   // stops and the tail copy ends at this line.
						   if (id == 0 && index!=0){
							   break;
						   }
						   /*
						    * 第一次降电写，当前区域还没有数据不需要拷贝
						    */
						   if (!firstLost){
							   // Copies the header and every line before the first gap unshifted,
							   // since nothing has been inserted yet.
							   fillDataCopyOldFile(0,seekPoint,0);
							   firstLost = true;
							   lastPoint = seekPoint;
						   }//当前区域已经有数据，需要将偏移量考虑进去
						   else{
							   long end = seekPoint;
							   // Lines between the previous gap and this one move down by the diff
							   // lines inserted so far.
							   fillDataCopyOldFile(lastPoint,end,diff* (pheader.NumOfChannels*8+4));
							   lastPoint = seekPoint;
						   }
						   // NA lines go where the missing IDs belong in the output. With 28-byte
						   // lines and IDs 0,1,2,5,6: at index 3 ID 5 is read, the bytes before
						   // position 3 are copied, IDs 3 and 4 are filled at position 3's offset
						   // and diff becomes 2; ID 6 at index 4 then matches, and the tail copy
						   // shifts positions 3 and 4 by 56 bytes.
						   fillNAData(seekPoint +diff* (pheader.NumOfChannels*8+4),id,index+diff);
						   diff = id-index;
					   }	   					   
		       index++;	       
	       }
			// With no gap nothing was copied and no temp file was opened, so the original stays as
			// it is.
			if (!firstLost) {
				randomFile.close();
				return hasErr;
			}
			long end = index < realNumOfSamples ? seekPoint : seekPoint + (pheader.NumOfChannels*8+4);
			// Copies the lines after the last gap. The range ends at the zero-ID line where the
			// scan stopped, or after the last line when the scan ran to the end.
			fillDataCopyOldFile(lastPoint,end,diff* (pheader.NumOfChannels*8+4));
			
			// Every handle on the original, including the copy's source stream, is closed before
			// the delete attempts.
			fileChannel.close();
			randomFile.close();

			out.close();
			inC.close();
			in.close();
			
			
			boolean result = false;
			int tryCount = 0;
			// Up to 10 attempts 500 ms apart, each after a garbage collection request, since a
			// mapped buffer is released only when collected and can hold the file open.
			while (!copyFailed && !result && tryCount++ < 10) {
			logger.debug("try to delete file " + this.csdFile.getAbsolutePath() +" cnt:"+tryCount);
			System.gc();
			Thread.sleep(500);
			result = csdFile.delete();
			} 
			if (result) {
			logger.debug("delete old csd file sucess! than rename it.");
			Thread.sleep(500);
			// The temp file takes the original name only after the original was removed.
			tmpFile.renameTo(this.csdFile);
			}
	       }catch (Exception e){e.printStackTrace();}
	    
		return hasErr;
	}
	
	/**
	 * Writes -9999.0 for every channel into byteOut from byte 4 on, leaving the 4-byte ID as it
	 * is, and returns the same array; with 2 channels it fills bytes 4-11 and 12-19. byteOut must
	 * be at least 4 + 8*channels bytes.
	 */
	public byte[] getNALineByte(byte[] byteOut){
     byte[] byteDouble = new byte[8];
     double values[] = new double[pheader.NumOfChannels];
     for (int i=0; i<pheader.NumOfChannels; i++) {
    	 values[i] = -9999.0;
 	}
     int i = 0;
   
		 /*
		  *  从偏移量开始写
		  */	 
     
  		for (int j = 0;j<values.length;j++){
  			byteDouble = doubleToByteArray(values[j]);
  			i = 4+j*8;
  			for (int jj=0;jj<8;jj++){
                      byteOut[i+jj] = byteDouble[jj];                       
               }
  		}     
     return byteOut;
	}
	/**
	 * Reads the line at position recordStartID, not the line whose stored ID matches, and returns
	 * its ID plus the selected channels' values in channelNos order. Clamping rewrites the field,
	 * so later calls see the changed selection. Errors print and return null.
	 */
	public NMeasurementRecordLine query( long recordStartID ){
		try {
			byte[] byteDouble = new byte[8];
			byte[] byteInt = new byte[4];
			double values[] = new double[pheader.NumOfChannels];
			if (channelNos == null || channelNos.length <= 0) {
				channelNos = new int[pheader.NumOfChannels];
				for (int i=0; i<pheader.NumOfChannels; i++) {
					channelNos[i] = i;
				}
			}
			int channelSize = channelNos.length;
			for (int i=0; i<channelSize; i++) {
				if (channelNos[i] > pheader.NumOfChannels-1) {
					channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
				}				
			}
		
			long startID = recordStartID;

			NMeasurementRecordLine mRecordLine = new NMeasurementRecordLine();                           
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+startID*(pheader.NumOfChannels*8+4));
			randomFile.read(byteInt,0,4);                                    
			mRecordLine.ID = byteArrayToInt(byteInt);                                                                                                    
			for (int j=0; j<pheader.NumOfChannels; j++) {                                              
				randomFile.read(byteDouble,0,8);                                                    
				values[j] = byteArrayToDouble(byteDouble);                          
                             
			}
                                       
			mRecordLine.Values = new double[channelSize];
			for (int j=0; j<channelSize; j++) {                                                                            
				mRecordLine.Values[j] = values[channelNos[j]];
			}
			
			return mRecordLine;
		}
		catch (Exception e){
			e.printStackTrace();
		}		
			return null;
	}
	/**
	 * currIndex is advanced by the two paging readers; this is the check before each page.
	 */
	public boolean hasMoreRecordLine(){
		if (currIndex < pheader.NumOfSamples) {
			return true;
		}
		return false;
	}
	/**
	 * Reads positions startID to endID-1 after one seek, skipping each stored ID, and returns one
	 * array per line with the values at the newchannelNos indices. Each array is sized by
	 * channelNos, so newchannelNos may be no longer than the current selection. Errors print and
	 * return null.
	 */
	public ArrayList<double[]> nextRecordLines( long startID, long endID,int[] newchannelNos){			
		ArrayList<double[]> pages = new ArrayList<double[]>();		
		try {		
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+startID*(pheader.NumOfChannels*8+4));
			while( startID < endID ){
			
				byte[] byteDouble = new byte[8];
				byte[] byteInt = new byte[4];
				double values[] = new double[pheader.NumOfChannels];
				if (channelNos == null || channelNos.length <= 0) {
					channelNos = new int[pheader.NumOfChannels];
					for (int i=0; i<pheader.NumOfChannels; i++) {
						channelNos[i] = i;
					}
				}
				int channelSize =channelNos.length;
				
				for (int i=0; i<channelSize; i++) {
					if (channelNos[i] > pheader.NumOfChannels-1) {
						channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
					}				
				}
				double[] page = new double[channelNos.length];

				randomFile.read(byteInt,0,4);
				for (int j=0; j<pheader.NumOfChannels; j++) {                                              
					randomFile.read(byteDouble,0,8);                                                    
					values[j] = byteArrayToDouble(byteDouble);                          
                             
				}

				for (int j = 0; j < newchannelNos.length; j++) {
					double value = values[newchannelNos[j]];
					page[j] = value;

			}

			pages.add(page);
			
			startID++;
			}
			
			
			return pages;
		}
		catch (Exception e){
			e.printStackTrace();
		}	
		
		return null;
			
	}
	
	/**
	 * Reads a page counted back from the end: the first line read is at NumOfSamples - length -
	 * startID, and the page is built newest first. With 1000 samples, length 100 and startID 0 it
	 * reads positions 900-999 and returns 999 down to 900; startID 100 gives 899 down to 800.
	 * Column 0 holds the line's time text and column j+1 channel newchannelNos[j].
	 */
	public ArrayList<String[]> nextRecordLines( int startID, int length,int[] newchannelNos,int[] resolutions){			
		int Ftmp = pheader.NumOfSamples - length - startID;
		int tmp =Ftmp;
		ArrayList<String[]> pages = new ArrayList<String[]>();		
		try {		
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+(pheader.NumOfSamples - length - startID)*(pheader.NumOfChannels*8+4));
			while( tmp < length + Ftmp ){
			
				byte[] byteDouble = new byte[8];
				byte[] byteInt = new byte[4];
				double values[] = new double[pheader.NumOfChannels];
				if (channelNos == null || channelNos.length <= 0) {
					channelNos = new int[pheader.NumOfChannels];
					for (int i=0; i<pheader.NumOfChannels; i++) {
						channelNos[i] = i;
					}
				}
				int channelSize =channelNos.length;
				
				for (int i=0; i<channelSize; i++) {
					if (channelNos[i] > pheader.NumOfChannels-1) {
						channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
					}				
				}
				NMeasurementRecordLine mRecordLine = new NMeasurementRecordLine();                           
				String[] page=new String[channelNos.length+1];
				 //初始时间的，也就是第一个数据的时间，在后面加上了记录id*频率，就是这个数据的时间
				long milliStart=pheader.StartTime;
				// The time comes from the stored ID, not the position: with rate times factor 1000
				// and ID 5 it is StartTime + 5000.
				long milliSrate=pheader.SampleRate*pheader.SampleRateFactor;
				Timestamp time=new Timestamp(milliStart);
				randomFile.read(byteInt,0,4);
				mRecordLine.ID = byteArrayToInt(byteInt);   
				long milliSec=milliStart+milliSrate*mRecordLine.ID;
				time.setTime(milliSec);			   
				page[0]=GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(time);
				for (int j=0; j<pheader.NumOfChannels; j++) {                                              
					randomFile.read(byteDouble,0,8);                                                    
					values[j] = byteArrayToDouble(byteDouble);                          
                             
				}
                            mRecordLine.Values = new double[channelSize];
				for( int j=0; j<newchannelNos.length; j++){
                        		            	// A negative decimal count is raised to 0 and
                        		            	// written back into the caller's resolutions array.
                        		            	if(resolutions[j]<0){resolutions[j]=0;}
                        		                double value = values[newchannelNos[j]];
                        		                // These marker values become fixed text; any other
                        		                // value uses resolutions[j] decimals, so 3.14159 at
                        		                // resolution 2 gives 3.14.
                        		                if(value == -9999.0){
                        		                	page[j+1] =INVALID_VALUE_STRING;
                        		                }else if(value == -8888.0){
                        		                	page[j+1] =OVERRANGE_VALUE_STRING;
                        		                }else if(value == -8887.0){
                        		                	page[j+1] =SENSOR_CHANGE_STRING;
                        		                }else if(value == -8886.0){
                        		                    page[j+1]=	UNIT_CHANGE_STRING;
                        		                }else {
                        		                	page[j+1] = String.format("%."+resolutions[j]+"f",value);
                        		                }
			 }
                        	    // Inserting at 0 reverses the read order, putting the last line
                        	    // read first.
                        	    pages.add(0,page);
              
				tmp++;
				// The loop already ends at NumOfSamples - startID, so this stop matters only when
				// startID is negative.
				if (tmp == pheader.NumOfSamples)
					break;

			}
			        return pages;
			
		}
	
		catch (Exception e){
			e.printStackTrace();
		}	
		
		return null;
			
	}
	
	
	/**
	 * Reopens the file for pref on every call, closing the previous one. It replaces csdFile,
	 * randomFile and pheader and resets channelNos to all channels, and an open error gives null.
	 * After the read the file is closed, so other readers on this instance need a new open.
	 */
	public ArrayList<String[]> nextRecordLinesWS( long pref,int startID, int length,int[] newchannelNos,int[] resolutions){	
		
		// Reloads the file state for pref before reading; a missing file or unreadable header
		// returns null with nothing read.
		try {
			this.csdFile = findRecordFile(pref);
			if (randomFile != null) randomFile.close();
			try {
				randomFile = new RandomAccessFile(csdFile, "r");
				fileChannel = randomFile.getChannel();
				pheader = readProtocolHeader(csdFile);
				channelNos = new int[pheader.NumOfChannels];
				for (int i = 0; i < channelNos.length; i++) {
					channelNos[i] = i;
				}
				fileChannel.position(POSITION_1ST_CHANNEL_HEADER + 918L * pheader.NumOfChannels);
			} catch (FileNotFoundException e) {
				logger.error(e.getMessage());
				return null;
			}

		} catch ( IOException  e) {
			logger.error(e.getMessage());
			return null;
		}
		
		// From here it reads the same page as the four-argument nextRecordLines, newest line
		// first.
		int Ftmp = pheader.NumOfSamples - length - startID;
		int tmp =Ftmp;
		ArrayList<String[]> pages = new ArrayList<String[]>();		
		try {		
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+(pheader.NumOfSamples - length - startID)*(pheader.NumOfChannels*8+4));
			while( tmp < length + Ftmp ){
			
				byte[] byteDouble = new byte[8];
				byte[] byteInt = new byte[4];
				double values[] = new double[pheader.NumOfChannels];
				if (channelNos == null || channelNos.length <= 0) {
					channelNos = new int[pheader.NumOfChannels];
					for (int i=0; i<pheader.NumOfChannels; i++) {
						channelNos[i] = i;
					}
				}
				int channelSize =channelNos.length;
				
				for (int i=0; i<channelSize; i++) {
					if (channelNos[i] > pheader.NumOfChannels-1) {
						channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
					}				
				}
				NMeasurementRecordLine mRecordLine = new NMeasurementRecordLine();                           
				String[] page=new String[channelNos.length+1];
				 //初始时间的，也就是第一个数据的时间，在后面加上了记录id*频率，就是这个数据的时间
				long milliStart=pheader.StartTime;
				long milliSrate=pheader.SampleRate*pheader.SampleRateFactor;
				Timestamp time=new Timestamp(milliStart);
				randomFile.read(byteInt,0,4);
				mRecordLine.ID = byteArrayToInt(byteInt);   
				long milliSec=milliStart+milliSrate*mRecordLine.ID;
				time.setTime(milliSec);			   
				page[0]=GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(time);
				for (int j=0; j<pheader.NumOfChannels; j++) {                                              
					randomFile.read(byteDouble,0,8);                                                    
					values[j] = byteArrayToDouble(byteDouble);                          
                             
				}
                            mRecordLine.Values = new double[channelSize];
				for( int j=0; j<newchannelNos.length; j++){
                        		            	if(resolutions[j]<0){resolutions[j]=0;}
                        		                double value = values[newchannelNos[j]];
                        		                if(value == -9999.0){
                        		                	page[j+1] =INVALID_VALUE_STRING;
                        		                }else if(value == -8888.0){
                        		                	page[j+1] =OVERRANGE_VALUE_STRING;
                        		                }else if(value == -8887.0){
                        		                	page[j+1] =SENSOR_CHANGE_STRING;
                        		                }else if(value == -8886.0){
                        		                    page[j+1]=	UNIT_CHANGE_STRING;
                        		                }else {
                        		                	page[j+1] = String.format("%."+resolutions[j]+"f",value);
                        		                }
			 }
                        	    pages.add(0,page);
              
				tmp++;
				if (tmp == pheader.NumOfSamples)
					break;

			}
			randomFile.close();
			        return pages;
			
		}
	
		catch (Exception e){
			e.printStackTrace();
			// The error path closes the file as well, logging a failed close.
			try {
				randomFile.close();
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
		}	
		
		return null;
			
	}
	/**
	 * Paging cursor: the line position where the next nextRecordLines() or
	 * nextRecordLinesLongCache() call starts; 0 on a new instance.
	 */
	private long currIndex;
	/**
	 * Reads up to 100 lines from currIndex, keeping stored IDs, and moves currIndex past them. It
	 * stops once the count reaches NumOfSamples, so 250 samples come as pages of 100, 100 and 50,
	 * after which hasMoreRecordLine returns false. Errors print and return null without moving
	 * currIndex.
	 */
	public ArrayList<NMeasurementRecordLine> nextRecordLines(){
		ArrayList<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
		long count = currIndex;
		try {
			
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+count*(pheader.NumOfChannels*8+4));
			while( count < 100 + currIndex){
			
				byte[] byteDouble = new byte[8];
				byte[] byteInt = new byte[4];
				double values[] = new double[pheader.NumOfChannels];
				if (channelNos == null || channelNos.length <= 0) {
					channelNos = new int[pheader.NumOfChannels];
					for (int i=0; i<pheader.NumOfChannels; i++) {
						channelNos[i] = i;
					}
				}
				int channelSize =channelNos.length;
				
				for (int i=0; i<channelSize; i++) {
					if (channelNos[i] > pheader.NumOfChannels-1) {
						channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
					}				
				}
				NMeasurementRecordLine mRecordLine = new NMeasurementRecordLine();                           
				
				randomFile.read(byteInt,0,4);
				mRecordLine.ID = byteArrayToInt(byteInt); 			
				for (int j=0; j<pheader.NumOfChannels; j++) {                                              
					randomFile.read(byteDouble,0,8);                                                    
					values[j] = byteArrayToDouble(byteDouble);                          
                             
				}
                            mRecordLine.Values = new double[channelSize];
				for( int j=0; j<channelNos.length; j++){
					mRecordLine.Values[j] = values[channelNos[j]];
				}
                        	    lines.add(mRecordLine);
              
				count++;
				if (count == pheader.NumOfSamples)
					break;

			}
			// Saved only on success, so a failed page is read again from the same line.
			currIndex = count;
			return lines;
			
		}
		catch (Exception e){
			e.printStackTrace();
		}	
		
		return null;
			
	}
	
	/**
	 * Pages like nextRecordLines() but up to 1000 lines at a time on the same currIndex cursor;
	 * 2500 samples give 1000, 1000 and 500.
	 */
	public ArrayList<NMeasurementRecordLine> nextRecordLinesLongCache(){
		ArrayList<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
		long count = currIndex;
		try {
			
			randomFile.seek(POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+count*(pheader.NumOfChannels*8+4));
			while( count < 1000 + currIndex){
			
				byte[] byteDouble = new byte[8];
				byte[] byteInt = new byte[4];
				double values[] = new double[pheader.NumOfChannels];
				if (channelNos == null || channelNos.length <= 0) {
					channelNos = new int[pheader.NumOfChannels];
					for (int i=0; i<pheader.NumOfChannels; i++) {
						channelNos[i] = i;
					}
				}
				int channelSize =channelNos.length;
				
				for (int i=0; i<channelSize; i++) {
					if (channelNos[i] > pheader.NumOfChannels-1) {
						channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
					}				
				}
				NMeasurementRecordLine mRecordLine = new NMeasurementRecordLine();                           
				
				randomFile.read(byteInt,0,4);
				mRecordLine.ID = byteArrayToInt(byteInt); 			
				for (int j=0; j<pheader.NumOfChannels; j++) {                                              
					randomFile.read(byteDouble,0,8);                                                    
					values[j] = byteArrayToDouble(byteDouble);                          
                             
				}
                            mRecordLine.Values = new double[channelSize];
				for( int j=0; j<channelNos.length; j++){
					mRecordLine.Values[j] = values[channelNos[j]];
				}
                        	    lines.add(mRecordLine);
            
				count++;
				if (count == pheader.NumOfSamples)
					break;

			}
			currIndex = count;
			return lines;
			
		}
		catch (Exception e){
			e.printStackTrace();
		}	
		
		return null;
			
	}
	/**
	 * Closes the reader opened by a constructor; reads on this instance then fail and return null.
	 */
	public void endQueue(){
		try {
			randomFile.close();
		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
	}
	/**
	 * Leaves every field unset; getCSDFirstRecordId and the queryMeasurement and queryThousand
	 * methods open their own file by pref and work on such an instance.
	 */
	public MyCSMDF(){}
	
	


	/**
	 * Opens the file for currPref on local handles that hide the instance fields and reads the ID
	 * of the first data line. Gives -1 when no file is found, opening fails or the read fails.
	 */
	public int getCSDFirstRecordId(long currPref){
		int firstID=-1;
		try {
			File currFile = findRecordFile(currPref);
			if(currFile==null){return firstID;}
			RandomAccessFile  randomFile = new RandomAccessFile(currFile, "r");
            FileChannel fileChannel = randomFile.getChannel();
		    NProtocolHeader myPheader = readProtocolHeader(currFile);
	        // Moving the channel moves the RandomAccessFile pointer, so the read below starts at
	        // position 0.
	        fileChannel.position(POSITION_1ST_CHANNEL_HEADER + 918L*myPheader.NumOfChannels);
	        byte[] byteInt = new byte[4];
		    try {
	            
	            randomFile.read(byteInt,0,4);                                    
	            firstID = byteArrayToInt(byteInt);	        
	         }catch(Exception e){
	        	logger.error(e.getMessage());
	         }
	         randomFile.close();
                
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage());
		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
		return firstID;
	}
	
	/**
	 * Reads positions recordStartNo to recordEndNo-1 and returns each selected channel's values
	 * keyed by header Pref plus channel index; with Pref 100 and channels {0,2} the keys are 100
	 * and 102. A duplicate index, including one made by clamping, shares its key, so that list
	 * gets two values per line. Reads at end of file add nothing, leaving lists shorter; a missing
	 * file or any error gives null.
	 */
	public Hashtable<Long,ArrayList<Double>> queryMeasurementRecordByOneLineWithRecordID(long pref, int[] channelNos,int recordStartNo,int recordEndNo){		
		try{			
			File file = findRecordFile(pref);
			if(file==null){return null;}
			NProtocolHeader pheader = readProtocolHeader(file);
			int startNo = recordStartNo;
			int endNo = recordEndNo;
			// The channelNos parameter hides the field; null or empty means all channels, and
			// clamping rewrites the caller's array.
			if (channelNos == null || channelNos.length <= 0) {
				channelNos = new int[pheader.NumOfChannels];
				for (int i=0; i<pheader.NumOfChannels; i++) {
					channelNos[i] = i;
				}
			}
			int channelSize = channelNos.length;
			for (int i=0; i<channelSize; i++) {
				if (channelNos[i] > pheader.NumOfChannels-1) {
					channelNos[i] = pheader.NumOfChannels-1;  //最多设置成最后一个通道
				}				
			}						
			int lengthPerLine = 4 + pheader.NumOfChannels * 8;			
			byte[] byteIn = new byte[lengthPerLine];
			byte[] id = new byte[4];
		    byte[] value = new byte[8];
		    
            int valueID = 0;
            int index = 0;
            FileInputStream fIn = new FileInputStream(file);
            FileChannel fChan = fIn.getChannel();                        
            // The stream shares this channel's position, so reads start at position startNo.
            long startPosition = POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+startNo*(4+8*pheader.NumOfChannels);
       
            fChan.position(startPosition);            
            Hashtable<Long,ArrayList<Double>> th = new Hashtable<Long,ArrayList<Double>>();
            long hpref = pheader.Pref;
			for (int in=0; in<channelSize; in++) {
				th.put(hpref+channelNos[in], new ArrayList<Double>());
			}
            ArrayList<Double> tmpAL = new ArrayList<Double>();
            long htIndex = 0;
            int getNos = endNo - startNo;
            //byteIn 得到一整行
            for (int readNo=0; readNo<getNos; readNo++) {
            	//byteIn中的整行取通道   
            	if( fIn.read(byteIn)!=-1){
		            index = 0;                       
		            
		            for (int j=0; j<channelSize; j++) {			
	
		            	htIndex = hpref + channelNos[j];
            			if (th.get(htIndex) == null) {
            				th.put(htIndex,new ArrayList<Double>());
            			}
            			tmpAL = th.get(htIndex);
            			// Each channel's double follows the 4-byte ID at 8 bytes per channel;
            			// channel 2 starts at byte 20 of the line.
            			index = 4 + channelNos[j]*8;				                        
			            for (int jj=0; jj<8; jj++){
			                value[jj] = byteIn[index + jj];
			            }
			            
			            double doubValue = byteArrayToDouble(value);
			            
			            tmpAL.add(doubValue);		            
                    }
            	}            
            }            
            fChan.close(); 
            fIn.close();
            
            return th;
            
		}
		 catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the values of the single channel channelNos for positions recordStartNo to
	 * recordEndNo-1 in line order. An index outside the line makes the byte copy throw, which is
	 * caught, closes the stream and gives null.
	 */
	public ArrayList<Double> queryMeasurementRecordByOneLineWithRecordID(long pref, int channelNos,int channelSize,int recordStartNo,int recordEndNo){		
		FileInputStream fIn = null;
		try{			
			File file = findRecordFile(pref);
			if(file==null){return null;}
			NProtocolHeader pheader = readProtocolHeader(file);
			int startNo = recordStartNo;
			int endNo = recordEndNo;						
			int lengthPerLine = 4 + pheader.NumOfChannels * 8;			
			byte[] byteIn = new byte[lengthPerLine];		    
		    byte[] value = new byte[8];
		    		    
            int index = 0;
            fIn = new FileInputStream(file);
            FileChannel fChan = fIn.getChannel();                        
            long startPosition = POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+startNo*(4+8*pheader.NumOfChannels);
       
             fChan.position(startPosition);
       
            ArrayList<Double> tmpAL = new ArrayList<Double>();
           
            
            int getNos = endNo - startNo;
            
            for (int readNo=0; readNo<getNos; readNo++) {
            	//byteIn中的整行取通道   
            	if( fIn.read(byteIn)!=-1){
		            index = 0;                       
            			
            			index = 4 + channelNos*8;				                        
			            for (int jj=0; jj<8; jj++){
			                value[jj] = byteIn[index + jj];
			            }
			            
			            double doubValue = byteArrayToDouble(value);
			            
			            tmpAL.add(doubValue);
            	}            
            }            
            fChan.close(); 
            fIn.close();
            
            return tmpAL;
            
		}
		 catch (Exception e){
			e.printStackTrace();
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException ex) {
					logger.error(ex.getMessage());
				}
			}
			return null;
		}
	}
	
	/**
	 * Returns one channel's values for positions recordStartNo to recordEndNo-1, thinned to 1000
	 * evenly spaced lines when the range holds more than 1000, otherwise every line in order.
	 */
	public ArrayList<Double> queryThousandMeasurementRecord(long pref,int channelNos,int channelSize,int recordStartNo,int recordEndNo){		
		try{			
			File file = findRecordFile(pref);
			if(file==null){return null;}
			NProtocolHeader pheader = readProtocolHeader(file);
			int startNo = recordStartNo;
			int endNo = recordEndNo;

			int lengthPerLine = 4 + pheader.NumOfChannels * 8;			
			byte[] byteIn = new byte[lengthPerLine];		    
		    byte[] value = new byte[8];
		    
            int index = 0;
            FileInputStream fIn = new FileInputStream(file);
            FileChannel fChan = fIn.getChannel();                        
            long startPosition = POSITION_1ST_CHANNEL_HEADER + 918L*pheader.NumOfChannels+startNo*(4+8*pheader.NumOfChannels);
            int counts = recordEndNo - recordStartNo;
           
            // Step between sampled lines; each offset i*step is truncated, so for 2500 lines the
            // step is 2.5 and positions 0, 2, 5, 7, 10 and on are taken, the last being 2497.
            double movediff = counts/1000d;
            
            long htIndex = 0;
            long hpref = pheader.Pref;            
            ArrayList<Double> tmpAL = new ArrayList<Double>();           
           
            // 超过1000行时等间隔抽取1000行
            if (counts>1000){
            	 for (int i=0; i<1000; i++) {
            		// Each sample seeks from startPosition, and the stream reads from the channel
            		// position it shares.
            		fChan.position(startPosition + (4+8*pheader.NumOfChannels)*(int)(i*movediff));
            		if(fIn.read(byteIn)!=-1){
            			index = 0;                       
        		            			
        		            			index = 4 + channelNos*8;				                        
        				            for (int jj=0; jj<8; jj++){
        				                value[jj] = byteIn[index + jj];
        				            }
        				            
        				            double doubValue = byteArrayToDouble(value);
        				            
        				            tmpAL.add(doubValue);
                    }
            }
            }
            else{
            	int getNos = endNo - startNo;
                fChan.position(startPosition);
                for (int readNo=0; readNo<getNos; readNo++) {
                	//byteIn中的整行取通道   
                	if( fIn.read(byteIn)!=-1){
    		            index = 0;                       
                			
                			index = 4 + channelNos*8;				                        
    			            for (int jj=0; jj<8; jj++){
    			                value[jj] = byteIn[index + jj];
    			            }
    			            
    			            double doubValue = byteArrayToDouble(value);
    			            
    			            tmpAL.add(doubValue);
                	}            
                }
            }                
                        
            fChan.close(); 
            fIn.close();
            
            return tmpAL;
            
		}
		 catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
	

}
