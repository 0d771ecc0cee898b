/*
 * Downloads one byte range of a file over a connection and writes it to the transfer's cache
 * stream. execute reads its inputs from the params table (offset, fileutil, socket, httpmethod,
 * path, content, invalid) and writes offset, slicelen, pdulen and thread back into it, so that
 * table is the state shared with the rest of the engine. It requests offset to offset plus
 * readAhead, then reads in chunks sized by the http_rdchunk setting and reports progress after
 * each write. The inherited done flag and bytesRead tell the caller whether the whole file has
 * arrived.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class HttpDirectLoader extends BaseLoader {

     /* -- Private Fields -- */
    // test fault injection: when enabled, every faultInterval-th request throws
    private int faultInterval = 2;
    private int faultCounter = 0;
    /**
     * With the interval of 2, the second, fourth and later counted calls throw after requestRange
     * has been sent but before any byte is read.
     */
    private boolean faultEnabled = false;


     /* -- Public Methods -- */

    public Object createInstance(){
        // Each caller gets a freshly initialised loader with its own fault counter, done flag and
        // byte count.
        HttpDirectLoader l = new HttpDirectLoader();
        l.initialize();
        return l;
    }

    public void startLoad() throws Exception{
        super.bindListener(this, Keys.secondaryClassName);
    }

    public boolean execute(RequestParams params) throws Exception{
        // When LOOP_FLAG is 0, reaching clen breaks straight away; otherwise the check after a
        // write finishes the socket before breaking.
        int rangeReqs = LOOP_FLAG;
        boolean needReset = false;
        boolean retval = true;
        Connection socket = null;

        try{
            bytesRead = 0;

            OutputStream cacheStream;
            String path;
            String method;
            Object monitor = null;

            // The offset is kept in the table as a decimal string; a missing or non-numeric value
            // makes parseInt throw before any connection is opened.
            int offset = Integer.parseInt((String) params.get("offset"));

            int toRead = 0;

            UiController ui = (UiController) services.lookup(UiController.className);

            //abort if the transaction has been invalidated
            // Checked here and again after every read, so an invalidated transaction stops
            // before connecting and between chunks.
            if(params.containsKey("invalid"))
                throw new Exception("Transaciton has been invalidated");

            done = false;

            cacheStream = ((FileAccess)params.get("fileutil")).getOutputStream();

            // Each readBytes call asks for at most this many bytes.
            int rdbuffLen = Integer.parseInt(settings.get("http_rdchunk"));
            byte[] readBuffer = new byte[rdbuffLen];

            // The running thread stays in the table for the transfer and is removed near the end
            // of a normal run; an exception skips that removal.
            params.put("thread", Thread.currentThread());

            //ensure we clean up if something is still hanging
            socket = (Connection)params.get("socket");
            // A socket left from an earlier attempt is finished first; because socket is then
            // cleared, the branch below always runs and gets a session from ServiceProvider.
            if(socket != null){
                finish(params);
                socket = null;
            }

            //use GET by default
            method = (String) params.get("httpmethod");
            if(method == null)
                method = "GET";

            log.debug("fdloaddirect.execute: trans: " + params.get(Keys.className+".path"));

            if(socket == null){
                ServiceProvider service = (ServiceProvider)services.lookup(ServiceProvider.className);
                socket = service.getSessionOrCreate(true);
                params.put("socket", socket);
                // The listener is bound with the params table as its context, and the socket is
                // stored there so a later call finds it.
                socket.bindListener(this, params);
                needReset = false;
            }

            path = (String)params.get(Keys.className+".path");

            byte[] conBody = (byte[]) params.get("content");

            int curptr;
            int clen;
            long flen;
            boolean atomics = false;

            log.error( "fdirect: invokehttp: "+path+", "+offset+" - "+(offset + readAhead));

            ui.setStatus("Connecting...");
            // Example: offset 1000 with readAhead 4096 requests the range 1000 to 5096.
            socket.requestRange(path, offset, offset + readAhead, method, conBody, params, cacheStream);

            ui.setStatus("Buffering...");

            if(faultEnabled){
                faultCounter ++;
                if(faultCounter % faultInterval == 0){
                    throw new TestFaultException("test exception");
                }
            }

            int received = 0;
            curptr = offset;
            clen = (int) socket.getContentLength();
            flen = socket.getFileLength();
            log.error( "fdirect: clen="+clen+", flen="+flen);

            // The file length is truncated to an int for slicelen; pdulen holds the length of this
            // response.
            params.put("slicelen", new Integer((int) flen));
            params.put("pdulen", new Integer(clen));

            //the server returned less than the requested range
            atomics = clen < readAhead;

            // Each pass reads up to the smaller of buffer length and clen, stops on a read of zero
            // or less after finishing the socket, writes the bytes, then advances curptr and
            // stores it as the new offset so a later execute resumes there. Example: clen 10000
            // with a 4096 buffer reaches 10000 after reads of 4096, 4096 and 1808.
            while(true){
                if(received >= clen){
                    done = true;
                    log.debug("fdload: fully downloaded");
                    if(rangeReqs == 0) break;
                }

                toRead = readBuffer.length;
                if(toRead > clen) toRead = clen;

                if(toRead <= 0){
                    log.debug("fdload: execute: no more to read l="+toRead);
                    break;
                }

                log.debug("fdirect: attempeting to read");
                int read = socket.readBytes(readBuffer, 0, toRead);
                log.debug("fdirect: read "+read+" bytes");

                if(params.containsKey("invalid"))
                    throw new Exception("Transaciton has been invalidated");

                if(read <= 0){
                    finish(params);
                    log.debug("fdload:execute: quitting");
                    if(rangeReqs != 0) log.debug("fdload: execute: no more to read l="+toRead);
                    break;
                }

                received += read;
                log.debug("fdloaddirect: attempeting to write "+read+" bytes");
                // A SecurityException shows the read/write help and is rethrown unchanged; any
                // IOException is treated as a full store and rethrown as StorageFullException with
                // its message.
                try{
                    cacheStream.write(readBuffer, 0, read);
                    cacheStream.flush();

                    curptr += read;
                }catch(SecurityException e){
                    ui.showHelp("This application needs to write to file; please grant read and write access", "help.rw");
                    throw e;
                }catch(java.io.IOException e){
                    log.error( "fdloaddirect.execute fsfull: "+e.toString());
                    throw new StorageFullException(e.getMessage());
                }

                log.debug("fdloadirect: rptr="+curptr);
                params.put("offset", ""+curptr);
                // Progress is reported after every chunk, once its bytes are flushed and the
                // offset is updated.
                reportProgress(1, params, null);

                bytesRead += read;

                if(received >= clen){
                    done = true;
                    log.debug("fdload: fully downloaded");
                    if(rangeReqs == 0) break;
                    finish(params);
                    log.debug("fdload:execute: quitting");
                    log.debug("fdload: execute: no more to read l="+toRead);
                    break;
                }

                if(cacheStream == null) break;
            }

            // When the server sent less than readAhead and all of it arrived, slicelen becomes the
            // bytes read in this call and the socket is finished. Example: readAhead 4096 and clen
            // 1500, fully received, give slicelen 1500 instead of the file length.
            if(atomics && done){
                params.put("slicelen", new Integer(bytesRead));
                needReset = true;
            }

            if(needReset)
                finish(params);

            try{
                params.remove("thread");
            }catch(Exception e){}

            //not finished while the write pointer is short of the file length
            if(curptr < flen) done = false;
        }finally{
            // Any socket obtained is finished here even when an exception escapes, so finish can
            // run twice in one call.
            if(socket != null){
                finish(params);
            }
        }

        log.error("fdloaddirect: execute completed successfully");
        // The result is true on every return; failures arrive only as exceptions, and completeness
        // is read from done.
        return retval;
    }

}
