/*
 * Service contract that FileTransferService is bound to; it has no members.
 */
package tv.athena.filetransfer.api

interface IFileTransferService {

}
