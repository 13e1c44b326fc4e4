I = -I$(dir $(realpath $(shell which javac)))../include

all:
	javac -d target/classes src/main/java/selreto/libmpg/*.java
	gcc -shared -fPIC $(I) $(I)/linux -o target/libmpg64.so src/main/c/mpg.c -lmpg123

test: all
	java -ea -Djava.library.path=target -cp target/classes src/test/java/selreto/libmpg/MP3DecoderTest.java
