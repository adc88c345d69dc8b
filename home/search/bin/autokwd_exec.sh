#!/bin/sh
# Loads the auto keywords of user domain $1 (volume v01 is domain 0): ../data/akc-data.$1.txt, one keyword a
# line, written by the indexing just before. The search client stand-in completes keywords from that file
# itself, so loading is checking it: exit 0 with its count, 1 if it is missing or empty.
file="../data/akc-data.$1.txt"
if [ -z "$1" ] || [ ! -s "$file" ]; then
	echo "autokwd_exec: no keywords in $file" >&2
	exit 1
fi
echo "autokwd_exec: $(grep -c . "$file") keywords of domain $1 loaded from $file"
