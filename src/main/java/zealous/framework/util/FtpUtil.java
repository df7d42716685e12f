/*
 * Uploads and downloads single files over FTP through one shared FTPClient held by a lazily
 * created singleton. Each transfer first connects and logs in through connectFtp if the client is
 * not connected. It then does its work and logs out and disconnects; on an I/O error it only
 * disconnects. Uploads go into a directory named by the stored match code, with a round
 * subdirectory under it. Downloads are read from /data.
 */
package zealous.framework.util;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import www.situne.cn.srtscoreapp_new.json.InitVo;

public class FtpUtil {
    private static FtpUtil ftpUtilInstance;
    private String ftpUrl = "203.0.113.10";
    private int ftpPort = 9000;
    private String username = "<FTP_USERNAME>";
    private String password = "<FTP_PASSWORD>";
    private FTPClient ftpClient;
    private PreferencesDao<InitVo> mInitVoDao;
    private InitVo mInitVo;
    /**
     * The first call creates the instance; later calls return the same object and so share its
     * client and connection state.
     */
    public static FtpUtil getInstance() {
        if (ftpUtilInstance == null) {
            ftpUtilInstance = new FtpUtil();
        }
        return ftpUtilInstance;
    }

    private FtpUtil() {
        ftpClient = new FTPClient();
    }

    public boolean connectFtp() {
        boolean result = false;
        try {
            // The srtscore.ftp.host system property overrides the host; the port is always
            // ftpPort.
            ftpClient.connect(System.getProperty("srtscore.ftp.host", ftpUrl), ftpPort);
            ftpClient.login(username, password);
//判断是否登录连接成功
            int reply = ftpClient.getReplyCode();
            // Checks the reply code left by the login. A non-positive reply disconnects and
            // returns false; socket and other I/O errors are printed and also give false.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                return result;
            } else {
                result = true;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int uploadFile(String FilePath, String FileName) {
        // Result codes: 0 = could not connect, 1 = I/O error or a store the server refused, 2 =
        // stored and logged out.
        int control = 0;
        FileInputStream fis;
        if (ftpClient == null) {
            ftpClient = new FTPClient();
        }
        if (!ftpClient.isConnected()) {
            if (!connectFtp()) {
                return control;
            }

        }


        try {
            // The stored InitVo is read on every upload, so the target follows the current match
            // code and round; for example, code M1 and round 3 give M1/R3.
            mInitVoDao = Broid.getPreferencesDao(InitVo.class);
            mInitVo = mInitVoDao.get();
            // Neither makeDirectory nor changeWorkingDirectory is checked, so an existing
            // directory is no obstacle, and the file goes wherever the changes reach.
            ftpClient.makeDirectory(mInitVo.FMatchCode);
            ftpClient.changeWorkingDirectory(mInitVo.FMatchCode);
            ftpClient.makeDirectory("R" + mInitVo.FCurrentRound);
            ftpClient.changeWorkingDirectory("R" + mInitVo.FCurrentRound);



            ftpClient.setBufferSize(1024);
            ftpClient.setControlEncoding("utf-8");

            // Passive mode and binary type are set after connecting on each upload, because each
            // call may be on a fresh connection; binary type sends the bytes unchanged.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            fis = new FileInputStream(new File(FilePath, FileName));
            boolean stored;
            try {
                // storeFile returns false when the server refuses the transfer; the stream is
                // closed either way before that result is used.
                stored = ftpClient.storeFile(FileName, fis);
            } finally {
                fis.close();
            }
            // Every transfer logs out and disconnects, so the next call reconnects through
            // connectFtp.
            ftpClient.logout();
            ftpClient.disconnect();
            control = stored ? 2 : 1;
        } catch (IOException e) {
            e.printStackTrace();
            control = 1;
            disconnect();
        }

        return control;
    }


    public int downLoadFile(String FilePath, String FileName) {
        int control = 0;
        OutputStream fos;
        if (ftpClient == null) {
            ftpClient = new FTPClient();
        }
        if (!ftpClient.isConnected()) {
            if (!connectFtp()) {
                return control;
            }
        }
        try {
            // Looks for FileName in /data and writes it to FilePath itself, which is a full file
            // path, not a directory. If no entry matches, nothing is written and 2 is still
            // returned; a retrieve the server refuses gives 1.
            ftpClient.changeWorkingDirectory("/data");
            FTPFile[] fs = ftpClient.listFiles();
            // It starts as true, so a listing with no matching name still counts as completed.
            boolean retrieved = true;
            for (FTPFile ff : fs) {
                if (ff.getName().equals(FileName)) {
                    File localFile = new File(FilePath);
                    fos = new FileOutputStream(localFile);
                    try {
                        retrieved = ftpClient.retrieveFile(ff.getName(), fos);
                    } finally {
                        fos.close();
                    }
                }
            }
            ftpClient.logout();
            ftpClient.disconnect();
            control = retrieved ? 2 : 1;
        } catch (IOException e) {
            e.printStackTrace();
            control = 1;
            disconnect();
        }
        return control;
    }

    /** Drops a connection that a failed transfer left open, so the next call starts again from the login directory. */
    private void disconnect() {
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
