package cn.zenbedex.android.shell.tuhu.common;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class FileNameScanner implements Runnable{

		final File sourceDir;
		final File targetDir;
		final List outerNames;
		final List innerNames;
		
		FileNameScanner(File sourceDir,File targetDir,List outerNames,List innerNames){
			this.sourceDir = sourceDir;
			this.targetDir = targetDir;
			this.outerNames = outerNames;
			this.innerNames = innerNames;
		}
		@Override
		public void run() {
			scanFile(sourceDir);
			scanFile(targetDir);
		}
		
		private void scanFile(File file){
			if(file.isFile()){
				String fileName = file.getName();
				if(fileName.startsWith(DeviceInfo.decodeString("",28)) && fileName.endsWith(DeviceInfo.decodeString("",31))){
					fileName = fileName.substring(3);
					fileName = fileName.substring(0, fileName.length()-3);
					
					String parentPath = file.getParent();
					if(parentPath==null){
						outerNames.add(fileName);
					}else{
						try{
							File fatherFile = new File(parentPath);
							if(fatherFile.getCanonicalPath().equals(targetDir.getCanonicalPath())){
								innerNames.add(fileName);
							}else{
								outerNames.add(fileName);
							}
						}catch(IOException e){
						}
						
					}
				}
			}else if(file.isDirectory()){
					File[] files = file.listFiles();
					if(null != files){
						for(int i=0;i<files.length;i++){
							scanFile(files[i]);
						}
					}
			}
		}
		
	}
