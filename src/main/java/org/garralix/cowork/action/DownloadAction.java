/*
 * Struts action that opens a file below the download directory and hands it to the stream result.
 * execute builds the path from request parameters, rejects anything that resolves outside the base
 * directory, and stores an open stream that the result reads through getDownloadStream. The type
 * parameter then picks the result name.
 */
package org.garralix.cowork.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.garralix.Constants;
import org.garralix.core.action.AbstractAction;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each request its own instance, which matters because the fields hold
 * per-request parameters and the open stream.
 */
@Scope("prototype")
@Controller("downloadAction")
@ParentPackage(value = "struts-craft-default")
@Namespace(value = "/cowork")
@Action("downloadAction")
@Result(
	name = "download_excel",
	type = "stream",
	params = {
		"contentType", "application/vnd.ms-excel", 
		"inputName", "downloadStream",
		"contentDisposition", "filename=${targetFile}",
		"bufferSize", "10240"
	}
)
public class DownloadAction extends AbstractAction {

	private static final long serialVersionUID = 240741963897456680L;
	
	public static final String DOWNLOAD = "download";
	public static final String DOWNLOAD_EXCEL = "download_excel";
	
	// Also feeds the filename in the Content-Disposition header through ${targetFile}.
	private String targetFile;
	private String type;
	private String dir;
	private InputStream downloadStream;
	
	public DownloadAction(){
		log.debug( "<action>: invoke default constructor" );
	}
	
	@Override
	public String execute() throws Exception{
		// The three parts are joined with no separator added, so any separator between them must
		// already be in the values.
		String path = Constants.DOWNLOAD_PATH + this.dir + targetFile;
		File file = new File( path );
		// only serve files below the download directory
		String basePath = new File( Constants.DOWNLOAD_PATH ).getCanonicalPath();
		// Canonical paths resolve ".." segments before the prefix test, and the added separator
		// rejects both the base itself and siblings sharing its prefix: with base /data/dl,
		// /data/dl2/x.xls fails. A rejected path raises the same exception as a missing file.
		if( !file.getCanonicalPath().startsWith( basePath + File.separator ) ){
			throw new FileNotFoundException( path );
		}
		downloadStream = new FileInputStream( file );
		// The match is exact and case-sensitive, and calling equals on the literal tolerates a
		// null type, which falls through to "download".
		if( "excel".equals( type ) ){
			return DOWNLOAD_EXCEL;
		}
		return DOWNLOAD;
	}

	public InputStream getDownloadStream() {
		return downloadStream;
	}

	public void setDownloadStream(InputStream downloadStream) {
		this.downloadStream = downloadStream;
	}

	public String getTargetFile() {
		return targetFile;
	}

	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
	
}
