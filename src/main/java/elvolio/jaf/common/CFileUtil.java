package elvolio.jaf.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class CFileUtil implements ILogger {
	//파일이 없을 때 선택 항목에 쓰이는 상태값
	public static String STATUS = "NONE";
	public static int DATALENGTH = 49;
	private CFileUtil() {}

	/**
	 * 디렉토리의 파일 목록을 배열 형태로 반환
	 * @param filePath
	 * @return
	 */
	public static String[] showInTheDir(String filePath) {
		String[] strArray = null;
		// A null or empty path returns null, not an empty array; so does a path that is not a
		// directory.
		if(CUtil.nvl(filePath,"").equals(""))
			return strArray;
		try {
			File f = new File(filePath);
			if(f.isDirectory())
				strArray = f.list();
		}catch(Exception e) {
			log.error("Failed to showInTheDir because : "+e.getMessage());
		}
		return strArray;
	}
	/**
	 * 파일조회하여 select | Radio | CheckBox 형태로 전송
	 * @param filePath
	 * @param type (S,R,C)
	 * @return
	 */
	public static String showInTheDirHtml(String filePath,String type, String attr) {
		String[] strArray = showInTheDir(filePath);
		int i;
		String attr2 = CUtil.nvl(attr,"");
		StringBuffer html = null;

		//디렉토리가 아닌 경우 빈 문자열 전송
		if(strArray == null)
			return "";

		html = new StringBuffer();
		if(type.equals("S")) {
			html.append("<select name='filename' "+attr2+">");

			if(strArray.length > 0) {
				html.append("<option value=''>파일선택</option>");
				// Entries are listed in the reverse of the order File.list returned them.
				for(i=strArray.length-1;i>=0;i--)
					html.append("<option value='"+strArray[i]+"'>"+strArray[i]+"</option>");
			}else {
				// An empty directory yields one option whose value is STATUS.
				html.append("<option value='"+STATUS+"'>파일없음</option>");
			}

			html.append("</select>");
		}else if(type.equals("R")) {
			html.append("구현해주세요(Radio버튼~지송");
		}else if(type.equals("C")) {
			html.append("구현해주세요(CheckBox~지송");
		}
		return html.toString();
	}

	/**
	 * 엑셀 파일 읽기 메쏘드
	 * @param String filePath
	 * @return String
	 */
	public static String excelReader(String filePath) {
		return excelReader(filePath , 0);
	}

	/**
	 * 엑셀 파일 읽기 메소드
	 * @param String filePath
	 * @param size (읽어오려는 총 라인수)
	 * @return String
	 */
	public static String excelReader(String filePath , int size) {
		if(CUtil.nvl(filePath,"").equals(""))
			return "";

		StringBuffer sb = new StringBuffer();
		int k = 0;
		Workbook workbook = null;
		try {
			//엑셀파일 조회
			workbook = Workbook.getWorkbook(new File(CUtil.UniToKsc(filePath)));
			//엑셀 시트 조회(0 : 첫번쨰 시트)
			Sheet sheet = workbook.getSheet(0);
			//셀내의 정보를 담을 변수
			Cell content = null;

			//해당 시트의 로우의 개수를 세어서 반복문을 실행함
			int mustLoop = 0;
			// A size of 0, or one above the row count, reads every row. With 10 rows, size 5 reads
			// 5 and size 20 reads 10. A negative size reads nothing.
			if (sheet.getRows() < size || size == 0)
				mustLoop = sheet.getRows();
			else
				mustLoop = size;
			for (k = 0; k < mustLoop; k++) {
				//지정한 로우에 있는 컬럼들을 담을 변수
				Cell cell[] = sheet.getRow(k);
				//일기 시작
				for (int m = 0; m < cell.length; m++) {
					//셀의 정보를 읽어 옴
					content = cell[m];
					// Every cell, including the last in the row, is followed by " | ".
					sb.append(content.getContents() + " | ");
				}
				sb.append("<br>");
			}
		} catch (UnsupportedEncodingException e) {
			// On any failure the result is only the exception message, and output built so far is
			// dropped.
			sb = new StringBuffer(e.getMessage());
		} catch (IOException e) {
			sb = new StringBuffer(e.getMessage());
		} catch (BiffException e) {
			sb = new StringBuffer(e.getMessage());
		} catch (Exception e) {
			sb = new StringBuffer(e.getMessage());
		} finally {
			if(workbook!=null) workbook.close();
		}
		return sb.toString();
	}

	/**
	 * 엑셀 파일 읽기 메소드
	 * @param String filePath
	 * @param size (읽어오려는 총 라인수)
	 * @param delemit1 (컬럼구분자)
	 * @param delemit2 (로우 구분자)
	 * @return String
	 */
	public static String excelReader(String filePath , int size , String delemit1 , String delemit2) {
		if(CUtil.nvl(filePath,"").equals(""))
			return "";

		StringBuffer sb = new StringBuffer();
		int k = 0;
		Workbook workbook = null;
		try {
			//엑셀파일 조회
			workbook = Workbook.getWorkbook(new File(CUtil.UniToKsc(filePath)));
			//엑셀 시트 조회(0 : 첫번쨰 시트)
			Sheet sheet = workbook.getSheet(0);
			//셀내의 정보를 담을 변수
			Cell content = null;

			//해당 시트의 로우의 개수를 세어서 반복문을 실행함
			int mustLoop = 0;
			if (sheet.getRows() < size || size == 0)
				mustLoop = sheet.getRows();
			else
				mustLoop = size;
			for (k = 0; k < mustLoop; k++) {
				//지정한 로우에 있는 컬럼들을 담을 변수
				Cell cell[] = sheet.getRow(k);
				//읽기 시작
				for (int m = 0; m < cell.length; m++) {
					//셀의 정보를 읽어 옴
					content = cell[m];
					sb.append(content.getContents() + delemit1);
				}
				sb.append(delemit2);
			}
		} catch (UnsupportedEncodingException e) {
			sb = new StringBuffer(e.getMessage());
		} catch (IOException e) {
			sb = new StringBuffer(e.getMessage());
		} catch (BiffException e) {
			sb = new StringBuffer(e.getMessage());
		} catch (Exception e) {
			sb = new StringBuffer(e.getMessage());
		} finally {
			try{
				if(workbook!=null) workbook.close();
			}catch(Exception fe){
				// A failure while closing replaces the whole result with the close message.
				sb = new StringBuffer(fe.getMessage());
			}
		}
		return sb.toString();
	}

	/**
	 * 엑셀 데이터 전체를 로우별 문자열 배열로 읽어오는 메소드입니다.
	 *
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static ArrayList getFileDataArray(String filePath) throws Exception {
		return getFileDataArray(filePath , 0);
	}

	/**
	 * 엑셀 데이터를 지정된 로우 수만큼 로우별 문자열 배열로 읽어오는 메소드입니다.
	 *
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static ArrayList getFileDataArray(String filePath, int fileRow) throws Exception {
		if(CUtil.nvl(filePath,"").equals(""))
			return null;
		
		Workbook workbook = null;

		try {
			
			ArrayList all = new ArrayList();

			File file = new File(filePath);
			System.out.println("exists file ? " + file.exists() );
			//엑셀파일 조회
			workbook = Workbook.getWorkbook(new File(filePath));

			//엑셀 시트 조회(0 : 첫번쨰 시트)
			Sheet sheet = workbook.getSheet(0);

			int cols = sheet.getColumns();
			int rows = sheet.getRows();

			// fileRow limits the rows only when it is positive and below the sheet's row count;
			// otherwise all rows are read.
			if(fileRow > 0 && fileRow < rows) rows = fileRow;

			for(int i=0; i<rows; i++){
				// Every row array is sheet.getColumns() wide, whatever the row's own length.
				String[] buf = new String[cols];
				for(int j=0; j<cols; j++){
					buf[j] = sheet.getCell(j,i).getContents().trim();
				}
				all.add(buf);
			}

			return all;

		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (BiffException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			try{
				if(workbook!=null) workbook.close();
			}catch(Exception fe){
				throw fe;
			}
		}
	}

	/**
	 * 엑셀 데이터 전체를 로우별 문자열 배열로 읽어오는 메소드입니다.
	 *
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static ArrayList getFileDataArray2(String filePath) throws Exception {
		if(CUtil.nvl(filePath,"").equals(""))
			return null;

		Workbook workbook = null;
		try {
			ArrayList all = new ArrayList();

			//엑셀파일 조회
			workbook = Workbook.getWorkbook(new File(filePath));

			//엑셀 시트 조회(0 : 첫번쨰 시트)
			Sheet sheet = workbook.getSheet(0);

			int cols = sheet.getColumns();
			int rows = sheet.getRows();

			for(int i=0; i<rows; i++){
				String[] buf = new String[cols];
				for(int j=0; j<cols; j++){
					buf[j] = sheet.getCell(j,i).getContents().trim();
				}
				all.add(buf);
			}

			return all;

		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (BiffException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			try{
				if(workbook!=null) workbook.close();
			}catch(Exception fe){
				throw fe;
			}
		}
	}

	public static Vector excelReaderArray(String filePath , String[] param, int start, int end) {
		Vector vc = new Vector();
		if(CUtil.nvl(filePath,"").equals(""))
			return vc;

		int mustLoop = 0;
		String value = "";
		Workbook workbook = null;
		try {
			//엑셀파일 조회
			workbook = Workbook.getWorkbook(new File(CUtil.UniToKsc(filePath)));
			//엑셀 시트 조회(0 : 첫번쨰 시트)
			Sheet sheet = workbook.getSheet(0);
			//셀내의 정보를 담을 변수
			Cell content = null;
			int rows = sheet.getRows();
			// start and end are inclusive sheet row indexes. param needs at least six entries.
			// Entry m, from index 6 on, takes cell m-6, or param[m] when that cell is blank or the
			// row is shorter.
			for(int k = start ; k <= end ; k++) {
				Vector v = new Vector();
				Cell cell[] = sheet.getRow(k);
				v.add(param[0]);
				v.add(param[1]);
				v.add(param[2]);
				v.add(param[3]);
				v.add(param[4]);
				v.add(param[5]);
				//7번째 항목부터는 셀 값이 있으면 셀 값, 없으면 기본값을 사용
				for (int m = 6; m < param.length ; m++) {
					if((m-6)<cell.length) {
						content = cell[m-6];
						value = content.getContents().trim();
						if(!value.equals("")) v.add(value);
						else v.add(param[m]);
					}else{
						v.add(param[m]);
					}
				}
				vc.add(v);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(workbook!=null) workbook.close();
		}
		return vc;
	}

	/**
	 * 텍스트 파일 읽기 메소드
	 * @param String filePath	(파일명)
	 * @param String[] param	(Row항목명)
	 * @param String delemit	(구분값)
	 * @param int start			(시작라인)
	 * @param int end			(종료라인)
	 * @return Vector
	 */
	public static Vector txtReaderArray(String filePath , String[] param, String delemit, int start, int end) {
		FileReader fr = null;
        BufferedReader br = null;
        Vector vc = new Vector();

        try {
            fr = new FileReader(filePath);
            br = new BufferedReader(fr);

            // Skip the first start lines so that the next read returns line index start.
            if(start>0) {
	            for(int i=0;i<start;i++) {
	            	br.readLine();
	            }
            }

            // start and end are zero-based and inclusive. The first seven entries are copied from
            // param, and file fields fill positions 7 and up. If the file ends early, the rows read
            // so far are returned; a file that cannot be read throws.
            for(int i=start;i<=end;i++) {
            	Vector v = new Vector();
            	v.add(param[0]);
            	v.add(param[1]);
				v.add(param[2]);
				v.add(param[3]);
				v.add(param[4]);
				v.add(param[5]);
				v.add(param[6]);

            	String line = br.readLine();
            	if(line == null) break;
            	for(int j=7;j<param.length;j++) {
            		String temp = null;
            		// Only the text before the first delemit becomes the field. The rest of the
            		// line is then cut after that delemit. A last field with no delemit after it
            		// takes the rest of the line.
            		if(line.indexOf(delemit)!=-1) {
            			temp = line.substring(0,line.indexOf(delemit)).trim();
            		}else {
            			temp = line.trim();
            			line = "";
            		}

            		// The literal text "null" is stored as "".
            		if(temp.equals("") || temp.equals("null") || temp==null) {
            			v.add("");
            		}else {
            			v.add(temp);
            		}

            		if(line.indexOf(delemit)!=-1) {
            			line = line.substring(line.indexOf(delemit)+delemit.length());
            		}
            	}
            	vc.add(v);
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            try {
                fr.close();
                br.close();

            } catch (Exception e) {

            }
        }
		return vc;
	}

	/**
	 * 입력 파일의 전체 Row 수를 받아서 200개 단위로 나눈 인덱스를 배열로 리턴함
	 * @param String file	(접근가능한 파일명 : 전체경로 포함)
	 * @return int[]
	 */
	public static int[] fileRowsSplite(String file) {
		// The count is always taken as a text file, whatever the file holds.
		String type = "txt";
		int maxCnt = 200;		//한번에 처리할 행 수
		int[] array = null;
		int loop = 1;
		int tempCnt = -1;
		int totalCnt = 0;
		int mod = 0;
		int div = 0;

		//전체 행 개수를 받아옴
		totalCnt = getFileRowCount(file,type);

		//전체 행 개수를 지정된 건수로 나눈 나머지를 구함
		mod = totalCnt % maxCnt;
		//전체 행 개수를 지정된 건수로 나눈 몫을 구함
		div = (totalCnt-mod) / maxCnt;

		//나머지가 있는 경우 배열을 한개 더 생성함
		if(mod > 0) loop++;

		// The array length is the row count divided by 200, rounded up. Each entry is tempCnt
		// after adding 200, starting from -1, and the last one is capped at the row count, so 450
		// rows give {199, 399, 450}, and 0 rows give an empty array.
		array = new int[div+(loop-1)];

		for(int i=0;i<array.length;i++) {
			if(tempCnt + maxCnt < totalCnt) {
				tempCnt += maxCnt;
				array[i] = tempCnt;
			}else{
				array[i] = totalCnt;
			}
		}
		return array;
	}

	/**
	 * 입력파일의 전체행 수를 반환하는 메소드
	 * @param String file (접근가능한 파일명 : 전체경로 포함)
	 * @param String type (처리할 파일의 유형 : .txt일경우 txt , .xls(xlsx)일 경우 xls)
	 * @return 전체 행 수(int)
	 */
	public static int getFileRowCount(String file , String type) {
		if(CUtil.nvl(file,"").equals(""))
			return 0;

		Workbook wb = null;
		FileReader fis = null;
		BufferedReader br = null;

		int rowCnt = 0;

		try {
			//type에 따라서 검사하는 대상 파일을 정의함.
			if(type.toLowerCase().equals("xls")) {
				wb = Workbook.getWorkbook(new File(CUtil.UniToKsc(file)));
				rowCnt = wb.getSheet(0).getRows();
			}else if(type.toLowerCase().equals("txt") || type.equals("csv")) {
				String temp = "";
				fis = new FileReader(file);
				br = new BufferedReader(fis);

				while((temp= br.readLine()) != null) {
					rowCnt++;
				}
			}
		}catch(Exception e) {
			// Any failure, including one while closing, gives 0, and so does an unknown type.
			rowCnt = 0;
		}finally {
			try{
				if(wb != null) wb.close();
				if(type.toLowerCase().equals("txt") || type.equals("csv")) {
					fis.close();
					br.close();
				}
			}catch(Exception fe){
				rowCnt = 0;
			}
		}
		return rowCnt;
	}

	/**
	 * 파일 읽기 (구분자 "|")
	 * @param String file
	 * @return
	 */
	public static String fileReader(String file) {
		return fileReader(file,"|");
	}

    /**
     * 파일 읽기 (항상 빈 문자열을 반환)
     * @param file
     * @param delim
     * @return
     */
    public static String fileReader(String file, String delim) {
        return "";
    }

	/**
	* 파일 삭제 Method
	* @param String fileDir(파일이 존재하는 디렉토리명)
	* @param String fileName(삭제할 파일 명)
	* @return boolean(삭제 성공 및 실패 여부)
	* @throws Exception
 	*/
	public static boolean removeFile(String fileDir,String fileName) throws Exception{
		boolean result = false;

		try{
			String fileFullPath = fileDir + "/" + fileName;
			log.debug("fileFullPath : " + fileFullPath );

			File file = new File(fileFullPath);

			// The canonical base gets a trailing separator so that a sibling directory sharing the
			// prefix does not pass: with base "/data/up/", "/data/upload/x" is rejected.
			String basePath = new File(fileDir + "/").getCanonicalPath();
			if(!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// Canonical paths resolve ".." first, so a fileName such as "../x" that leaves fileDir
			// is refused here.
			if(!file.getCanonicalPath().startsWith(basePath)) {
				throw new Exception("파일을 찾지 못했습니다.");
			}

			// Directories and missing paths are refused here, so only regular files reach delete.
			if(!file.isFile()) {
				throw new Exception("파일을 찾지 못했습니다.");
			}

			// A false return means delete itself failed; every other failure throws.
			if (file.delete()) {
				result = true;
				return result;

			} else {
				return result;
			}

		} catch(Exception e) {
			throw e;
		}
	}
    /**
     * 파일 수정 일시 Method
     * @param String filePath(파일 전체 경로)
     * @return String(마지막 수정 일시)
     * @throws Exception
     */
    public static String lastModified(String filePath) throws Exception {
        long lDay = 0l;
        String sDate = "";
        String sFormat = "yyyyMMddHHmmss";

        try {

            File file = new File(filePath);

            log.debug("fileFullPath : " + filePath );

            // A missing or unreadable file throws instead of reporting time 0.
            if(!file.canRead()) {
                throw new Exception("파일을 찾지 못했습니다.");
            }

            lDay  = file.lastModified();
            Date rawDate = new Date(lDay);

            // Gives 14 digits in the JVM default time zone.
            SimpleDateFormat df = new SimpleDateFormat(sFormat, Locale.KOREA);
            sDate = df.format(rawDate);

            return sDate;

        } catch(Exception e) {
            throw e;
        }
    }
}
