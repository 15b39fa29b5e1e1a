package com.calsanix.lte.kpi.copy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Reads hex-encoded lines from .txt files and puts the decoded bytes on the queue.
 */
public class KafkaReaderTxtTask implements Runnable {
	public BufferedReader br = null;
	File file;
	String rename;
	BlockingQueue<byte[]> queue; 
	String id;
	
	public KafkaReaderTxtTask(File file, String rename,
			BlockingQueue<byte[]> queue,String id) {
		super();
		this.file = file;
		this.rename = rename;
		this.queue = queue;
		this.id = id;
	}

	@Override
	public void run() {
		while (true) {
			// A file is renamed to <name>.txt<rename> once sent, so a later pass sends only new files.
			readerIup(file, rename);
			try {
				System.out.println(id + "休眠1000s,files处理完成一次.");
				TimeUnit.SECONDS.sleep(1000);
			} catch (Exception e) {
				System.out.println(id + "KafkaReaderTxtTask sleep !!! Exception : " + e);
				e.printStackTrace();
			}
		}
	}

	public void readerIup(File file, String rename) {
		File task = null;
		// Directories pass the filter, so subdirectories are descended into. A null result fails at
		// files.length and is logged by the outer catch.
		File[] files = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".txt") || new File(dir, name).isDirectory();
			}
		});
		try {
			for (int i = 0; i < files.length; i++) {
				task = files[i];
				if (task.isFile() && task.getAbsolutePath().endsWith(".txt")) {
					System.out.println(id + task);
					String line = null;
					try {
						br = new BufferedReader(new FileReader(task));
					} catch (Exception e) {
						System.out.println(id + "read error!" + e);
						continue;
					}
					while ((line = br.readLine()) != null) {
						
						int len = line.length();
						// Lines of 12 characters or fewer are skipped. A bad hex line is logged and
						// skipped.
						if (len > 12) {
							// Blocks while the queue is full, which throttles reading.
							try {
								queue.put(Hex.decodeHex(line.toCharArray()));
							} catch (DecoderException e) {
								System.out.println(id + task + " bad hex line : " + e);
							}
						}
					}
					br.close();
					task.renameTo(new File(task.getPath() + rename));
				} else if (task.isDirectory()) {
					readerIup(task, rename);
				} else {
					System.out.println(id + "Other :" + task.getAbsolutePath());
				}
				TimeUnit.SECONDS.sleep(1);
				System.out.println(id + "休眠1s");
			}

		} catch (Exception e) {
			System.out.println(id +"Task File : " + task + "Exception : " + e);
			
			e.printStackTrace();
		}
		close();
	}

	public void close() {
		try {
			if (br != null)
				br.close();
		} catch (Exception e) {
			System.out.println(id + "Close IO BufferedReader Exception !");
			e.printStackTrace();
		}
	}

}
