/*
 * Runs as a Quartz job that archives and prunes scheduler logs. execute finds the log directory
 * from a log4j properties file and moves each regular file not ending in .log into a subdirectory
 * named for today in yyyyMMdd form. It then waits three seconds and deletes dated subdirectories
 * older than the configured retention. Most failures print a stack trace instead of throwing, so a
 * bad path ends the run quietly. The shared date format drives both the cutoff date and
 * directory-name comparisons.
 */
package spectra.ee.modules.log.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.util.StringUtil;

public class BackupLog implements StatefulJob {

	private static SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try{
			String strPropertyFilePath;
			String strLogPath = null;
			
			// The LOGGER_CONF system property names the properties file; without it, a relative
			// file name in the working directory is read.
			strPropertyFilePath = System.getProperty("LOGGER_CONF","log4j-scheduler.properties");			
			strLogPath = findLogPath(strPropertyFilePath);		
			if (strLogPath == null){
				System.out.println("BackupLog : can't find LOGGER_CONF or log4j-scheduler.properties");
			    return;
			} 
			this.backupLog(strLogPath);
			Thread.sleep(3000);
			this.removeLog(strLogPath);
		}catch(Exception e){
			e.printStackTrace();
		}
    }

	private void backupLog(String logHomePath){
		try{
			String strBackupDir = new SimpleDateFormat ("yyyyMMdd").format(new  Date());		
			String strBackupPath = logHomePath  + File.separator + strBackupDir;
			File f = null;
			f = new File(strBackupPath);
			if (! f.exists() ) {
				if (! f.mkdirs()) throw new IOException("Fail Make Directory : " + strBackupPath);
			}

			f = new File(logHomePath);
			if((f != null) && f.exists()&&f.isDirectory()){
				String[] flist = f.list();
				if (flist == null) throw new IOException("Fail Get File List : " + logHomePath);

				for(int i=0; i<flist.length; i++){
					// isBackupFile is true for anything not ending in .log, but only regular files
					// pass the isFile check below, so dated directories are never moved into
					// themselves.
					if(this.isBackupFile(flist[i])){
						f = new File(logHomePath  + File.separator + flist[i]);
						File f2 = new File(strBackupPath  + File.separator + flist[i]);
						// An existing file with the same name in today's directory is deleted so
						// the move replaces it.
						if(f2.exists()) f2.delete();
						if((f != null) && f.exists() && f.isFile()
						&& (! f.renameTo(f2))){
							System.out.println("Fail to move "  + logHomePath  + File.separator + flist[i] + " -> " + strBackupPath  + File.separator + flist[i]);
						}
					}
				}
			}
			else{
				throw new IOException("Fail Get Handle : Directory (" + logHomePath + ")");
			}
 	    }
		catch (IOException ex) {
		  ex. printStackTrace() ;
      }
	}

	private boolean isBackupFile(String fileName){
		String strTail = ".log";

		int iFileLen = fileName.length();
		// Names no longer than four characters, such as .log itself, count as backup files.
		if (iFileLen <= strTail.length()) return true;
		String strFileTail = fileName.substring(iFileLen - strTail.length());
		if(strFileTail.equalsIgnoreCase(strTail)) return false; // 로그파일 발견

		return true;
	}

	private void removeLog(String logHomePath){
		// Retention in days comes from PERIOD_REMOVE_FILELOG, defaulting to 7; a non-numeric value
		// throws NumberFormatException, which execute catches.
		int iRemovePeriod = Integer.parseInt(BaseConfig.getString("PERIOD_REMOVE_FILELOG", "7"));
		this.removeLogDir(logHomePath, iRemovePeriod);
	}

	// read loghome directory from LOGGER_CONF file
	private String findLogPath(String strPropertyFileName){
		String strEnomixHome = null;
		strEnomixHome = System.getProperty("ENOMIX_HOME");
		String strLoghome = null;

		String strLine;
		int iEqual = 0;
		int iFileStart = 0;

		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(strPropertyFileName));
			while ((strLine = br.readLine()) != null) {
				strLine = StringUtil.replaceAll(strLine, "${ENOMIX_HOME}", strEnomixHome);
				iEqual = strLine.indexOf("=");
				iFileStart = strLine.indexOf("scheduler.log");
				// Uses the first line where '=' comes before scheduler.log and keeps the text
				// between them, e.g. File=/app/logs/scheduler.log yields /app/logs/. Returns null
				// when the file cannot be read or no line matches.
				if ( iEqual != -1 && iFileStart !=-1 && iEqual < iFileStart ) {
					strLoghome = strLine.substring(iEqual+1,iFileStart);
					break;
				}
		   }
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (br != null) {
				try { br.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return strLoghome;
	}

	private boolean removeLogDir(String logHomePath, int removePeriod){
		boolean bReturn = true;
		
		if(logHomePath == null||logHomePath.length() == 0) return false;

		try{
			File folders = new File(logHomePath);
			String[] fileList = folders.list();
			int iFileCnt = fileList.length;
			
			//현재날짜 기준 설정된 주기 이전의 logdir 지우는 날짜 알아냄
			String strRemoveStartDate = this.getNextDate(getCurrentDate(), -removePeriod);
			// yyyyMMdd strings are fixed-width digits, so comparing them as ints orders them by
			// date.
			int iRemoveStartDate = Integer.parseInt(strRemoveStartDate);
				
	
			for(int i=0; i < iFileCnt; i++){
				this.removeDir(iRemoveStartDate, logHomePath + File.separator + fileList[i]);
			}
		}catch (ParseException e){
			e.printStackTrace();
			bReturn = false;
		}
		
		return bReturn;
	}

	private String getCurrentDate(){
		return fmt.format(new Date());
	}

	private String getNextDate(String date, int day) throws ParseException{
		Date dt = fmt.parse(date);

		if(dt == null) dt = new Date();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(dt);
		// Calendar.add carries across month and year boundaries, so a negative offset early in
		// January gives a date in the previous year.
		cal.add(Calendar.DAY_OF_YEAR,day);

		return fmt.format(cal.getTime());
	}
	
	private boolean removeDir(int removeStartDate, String removePath){
		boolean bReturn = true;
		String strRemoveName; 
		int iRemoveName = 0;
		
		try{
			File removeDir = new File(removePath);
			strRemoveName = removeDir.getName();
			if((removeDir != null) && removeDir.exists()&&removeDir.isDirectory()
			&& strRemoveName.length() > 0 && StringUtil.isNumeric(strRemoveName)){
				// A digit name too long for an int makes parseInt throw, and the catch turns that
				// into a false return.
				iRemoveName = Integer.parseInt(strRemoveName);
				
				//removeStartDate 가 iRemoveName보다 작으면 지우지 않음 
				if(removeStartDate < iRemoveName) return true;				
			
				// Directories dated on or before the cutoff reach here, so with a 7-day period the
				// directory named for exactly seven days ago is deleted.
				this.recursiveDelete(removeDir);
				bReturn = true;
			}
		}catch (Exception e){
			e.printStackTrace();
			bReturn = false;
		}

		return bReturn;	
	}

  private void recursiveDelete(File dir) {
    String[] filelist = dir.list();
    File tempFile;

    for (int i = 0; i < filelist.length; i++) {
      tempFile = new File(dir, filelist[i]);
      if (tempFile.isFile()) tempFile.delete();
      else if (tempFile.isDirectory()) this.recursiveDelete(tempFile);
    }
    
    // The directory is deleted last because File.delete cannot remove a directory that still has
    // entries.
    dir.delete();
  }

	public static void main(String[] args) {
		try {
			BackupLog temp = new BackupLog();
			// Runs one pass directly; execute never reads the context, so null is accepted.
			temp.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
